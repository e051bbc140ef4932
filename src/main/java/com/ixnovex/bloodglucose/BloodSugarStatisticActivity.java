/*
 * Builds the statistics screen: it hides the action bar, wires back to finish and each tab button
 * to showPeriod with that tab's index, and shows the week period on a first start. showPeriod
 * marks the chosen tab and puts its index into the fragment's "type" argument. It then replaces
 * whatever fragment sits in flStatisticContent and commits at once.
 */
package com.ixnovex.bloodglucose;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.BloodSugarStatisticFragment;

/**
 * Hosts BloodSugarStatisticFragment with three tabs, week (type 0), month (1) and year (2), and a
 * way back. The shown tab is opaque, the others faded.
 */
public final class BloodSugarStatisticActivity extends AppCompatActivity {
    /**
     * The array index is the period type handed to the fragment, so the order of these ids decides
     * which tab means week, month and year.
     */
    private final int[] tabIds = {R.id.btnTabWeek, R.id.btnTabMonth, R.id.btnTabYear};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar_statistic);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.btnStatisticBack).setOnClickListener(v -> finish());
        for (int type = 0; type < tabIds.length; type++) {
            // A per-iteration copy, because the lambda needs an effectively final value rather
            // than the changing loop counter.
            final int tabType = type;
            findViewById(tabIds[type]).setOnClickListener(v -> showPeriod(tabType));
        }
        // Only a first start shows week; a recreated activity keeps the fragment that the fragment
        // manager restores, so a second one is not added.
        if (savedInstanceState == null) {
            showPeriod(0);
        }
    }

    public final void showPeriod(int type) {
        for (int i = 0; i < tabIds.length; i++) {
            View tab = findViewById(tabIds[i]);
            tab.setSelected(i == type);
            tab.setAlpha(i == type ? 1.0f : 0.5f);
        }
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        BloodSugarStatisticFragment fragment = new BloodSugarStatisticFragment();
        fragment.setArguments(arguments);
        // commitNow runs the replacement synchronously, so the new fragment is attached before
        // showPeriod returns. Each call builds a new fragment, even for the tab already shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.flStatisticContent, fragment).commitNow();
    }
}
