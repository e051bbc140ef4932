package unnamed;

import android.widget.ScrollView;

import com.ixnovex.bloodglucose.BloodSugarActivity;
import com.ixnovex.bloodglucose.BloodSugarHbA1cActivity;

/**
 * One delayed step of a picker scroll: the target is kept the screen's 100 dp offset below the
 * top edge. kind 0 is a BloodSugarActivity picker, 1 a BloodSugarHbA1cActivity picker.
 */
public final class ScrollRunnable implements Runnable {
    public final int target;
    public final int kind;
    public final ScrollView scrollView;
    public final Object owner;

    public ScrollRunnable(int target, int kind, ScrollView scrollView, Object owner) {
        this.target = target;
        this.kind = kind;
        this.scrollView = scrollView;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int offset = this.kind == 0 ? ((BloodSugarActivity) this.owner).scrollOffset
                : ((BloodSugarHbA1cActivity) this.owner).scrollOffset;
        try {
            this.scrollView.scrollTo(0, this.target - offset);
        } catch (Exception ignored) {
        }
    }
}
