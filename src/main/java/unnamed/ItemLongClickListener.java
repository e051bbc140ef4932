/*
 * On a long press, shows a confirmation dialog in the MyDialogAlert style. Choosing OK deletes
 * through the owner's dbHelper by the row's timestamp and then rebuilds the owner's history. owner
 * and item must match kind, either a BloodSugarActivity with a HistoryItem or a
 * BloodSugarHbA1cActivity with a RecordItem, or the casts in remove fail.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.ixnovex.bloodglucose.BloodSugarActivity;
import com.ixnovex.bloodglucose.BloodSugarHbA1cActivity;
import com.ixnovex.bloodglucose.R;

/**
 * Asks before removing a history row. OK deletes every reading with the row's timestamp and
 * reloads the list; cancel keeps it. kind 0 is a BloodSugarActivity HistoryItem, 1 a
 * BloodSugarHbA1cActivity RecordItem.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final Object owner;
    /**
     * The row object itself; remove reads its timestamp when OK is pressed, not when the listener
     * is created.
     */
    public final Object item;
    public final int kind;

    public ItemLongClickListener(Object owner, Object item, int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        new AlertDialog.Builder(view.getContext(), R.style.MyDialogAlert)
                .setMessage(R.string.remove_item)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> remove())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                }).show();
        // Returning true consumes the long press, so the row's ordinary click listener does not
        // also fire.
        return true;
    }

    private void remove() {
        if (this.kind == 0) {
            BloodSugarActivity activity = (BloodSugarActivity) this.owner;
            activity.dbHelper.deleteBloodSugarRecord(((HistoryItem) this.item).timestamp);
            // The blood sugar screen rebuilds through reloadHistory, while the HbA1c branch below
            // uses loadHistory.
            activity.reloadHistory();
        } else {
            BloodSugarHbA1cActivity activity = (BloodSugarHbA1cActivity) this.owner;
            activity.dbHelper.deleteHbA1cRecord(((RecordItem) this.item).timestamp);
            activity.loadHistory();
        }
    }
}
