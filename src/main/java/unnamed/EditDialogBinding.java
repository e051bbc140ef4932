/*
 * Groups the HbA1c edit panel's views in one final-field object: the confirm button, the value
 * list and the scroll view around it, the mask and the time text.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The views of the HbA1c edit panel. kind tells the panel bindings apart.
 */
public final class EditDialogBinding {
    public final ImageView ivEditOK;
    public final LinearLayout llEditSugarValList;
    public final RelativeLayout rlEditMask;
    /**
     * HbA1cClickListener scrolls this view to a row of llEditSugarValList, so both must belong to
     * the same panel.
     */
    public final ScrollView svEditSugarValList;
    /**
     * Case 4 of HbA1cClickListener writes the edited record's date into this view.
     */
    public final TextView tvEditTime;
    public final int kind;

    public EditDialogBinding(ImageView ivEditOK, LinearLayout llEditSugarValList, RelativeLayout rlEditMask,
            ScrollView svEditSugarValList, TextView tvEditTime, int kind) {
        this.ivEditOK = ivEditOK;
        this.llEditSugarValList = llEditSugarValList;
        this.rlEditMask = rlEditMask;
        this.svEditSugarValList = svEditSugarValList;
        this.tvEditTime = tvEditTime;
        this.kind = kind;
    }
}
