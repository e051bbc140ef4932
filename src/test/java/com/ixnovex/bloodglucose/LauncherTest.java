/*
 * Asks the package manager for the app's launch intent and checks that it names the main
 * blood-sugar activity. It then starts that activity with the intent to confirm the title, the
 * mg/dL unit, the monitor and add controls, an empty record list and a hidden action bar.
 */
package com.ixnovex.bloodglucose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's MAIN/LAUNCHER intent starts the main screen with its views.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void theLauncherIntentStartsTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry and returns null
        // when there is none, which would fail on the next line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BloodSugarActivity.class.getName(), launch.getComponent().getClassName());

        BloodSugarActivity activity = Robolectric.buildActivity(BloodSugarActivity.class, launch).setup().get();

        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("mg/dL", activity.binding.tvUnit.getText().toString());
        assertTrue(activity.binding.llMonitor.isShown());
        assertTrue(activity.binding.ivPlus.isShown());
        assertNotNull(activity.findViewById(R.id.svContentList));
        assertEquals(0, activity.binding.llContentList.getChildCount());
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
