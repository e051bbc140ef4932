/*
 * Forwards a picker row click to the static highlight method of the screen chosen by kind, passing
 * the row index and the list captured when the listener was made.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.ixnovex.bloodglucose.BloodSugarActivity;
import com.ixnovex.bloodglucose.BloodSugarHbA1cActivity;

/**
 * Highlights picker row index in its list. kind 0 is a blood sugar picker, 1 an HbA1c picker.
 */
public final class SugarValClickListener implements View.OnClickListener {
    public final Object owner;
    public final int index;
    public final LinearLayout list;
    public final int kind;

    public SugarValClickListener(Object owner, int index, LinearLayout list, int kind) {
        this.owner = owner;
        this.index = index;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Both highlight methods are static, so no activity instance is needed. Any kind other
        // than 0 goes to the HbA1c picker.
        if (this.kind == 0) {
            BloodSugarActivity.highlightSugarVal(this.index, this.list);
        } else {
            BloodSugarHbA1cActivity.highlightListItem(this.index, this.list);
        }
    }
}
