package com.ixnovex.bloodglucose;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the help text of one screen: extra info_type "hba1c" gives the HbA1c text, any other
 * value ("blood_glucose") the blood glucose text. Back returns to the screen that opened it.
 */
public final class BloodSugarInfoActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        boolean isHbA1c = "hba1c".equals(getIntent().getStringExtra("info_type"));
        ((TextView) findViewById(R.id.tvInfoTitle)).setText(isHbA1c ? R.string.info_title_hba1c : R.string.info_title_blood_glucose);
        ((TextView) findViewById(R.id.tvInfoText)).setText(isHbA1c ? R.string.info_hba1c : R.string.info_blood_glucose);
        findViewById(R.id.btnInfoBack).setOnClickListener(v -> finish());
    }
}
