package unnamed;

import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnovex.bloodglucose.R;

/**
 * Back on the two diary screens: an open add panel closes first, then an open statistics panel,
 * and only then the screen is left. Both screens name these panels alike. kind 0 is
 * BloodSugarActivity, 1 BloodSugarHbA1cActivity.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final AppCompatActivity activity;
    public final int kind;

    public BackPressHandler(AppCompatActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        for (int panelId : new int[]{R.id.llPlusSugar, R.id.llDialogStatistic}) {
            View panel = this.activity.findViewById(panelId);
            if (panel.getVisibility() == View.VISIBLE) {
                panel.setVisibility(View.INVISIBLE);
                return;
            }
        }
        this.activity.finish();
    }
}
