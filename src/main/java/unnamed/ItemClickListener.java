/*
 * Forwards a history row click to its screen, passing the row index fixed when the listener was
 * made. owner must be the activity type that matches kind, because it is cast to that type.
 */
package unnamed;

import android.view.View;

import com.ixnovex.bloodglucose.BloodSugarActivity;
import com.ixnovex.bloodglucose.BloodSugarHbA1cActivity;

/**
 * Selects history row index on a click. kind 0 is a BloodSugarActivity row, 1 a
 * BloodSugarHbA1cActivity row.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object owner;
    /**
     * A position in the owner's list as it stood when this row's listener was created.
     */
    public final int index;
    public final int kind;

    public ItemClickListener(Object owner, int index, int kind) {
        this.owner = owner;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 takes the HbA1c path.
        if (this.kind == 0) {
            ((BloodSugarActivity) this.owner).selectHistoryItem(this.index);
        } else {
            ((BloodSugarHbA1cActivity) this.owner).selectRecord(this.index);
        }
    }
}
