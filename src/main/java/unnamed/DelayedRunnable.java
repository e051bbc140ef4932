package unnamed;

import com.ixnovex.bloodglucose.BloodSugarActivity;

/**
 * Opens the add panel of a screen that has no reading yet. kind tells the delayed tasks apart.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final BloodSugarActivity activity;

    public DelayedRunnable(int kind, BloodSugarActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showPlusDialog();
    }
}
