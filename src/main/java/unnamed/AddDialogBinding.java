package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The views of the HbA1c add panel, filled in by BloodSugarHbA1cActivity.onCreate.
 */
public final class AddDialogBinding {
    public ImageView ivPlusClose;
    public ImageView ivPlusOK;
    public LinearLayout llPlusSugar;
    public LinearLayout llSugarValList;
    public ScrollView svSugarValList;
    public TextView tvTime;
}
