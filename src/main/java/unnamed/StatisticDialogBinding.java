/*
 * Looks up the four statistics-panel views under a root view and wraps them in a binding. The
 * constructor is private, so bind is the only way in. The ids are searched in order, and the first
 * missing one throws through Errors.fail, so a binding that is returned never holds a null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.ixnovex.bloodglucose.R;

import org.eazegraph.lib.charts.BarChart;

/**
 * The views of dialog_statistic. bind fails, as a view binding does, when one is missing.
 */
public final class StatisticDialogBinding {
    public final ImageView ivStatisticOK;
    public final LinearLayout llDialogStatistic;
    public final LinearLayout llAverageList;
    public final BarChart barChart;

    private StatisticDialogBinding(ImageView ivStatisticOK, LinearLayout llDialogStatistic,
            LinearLayout llAverageList, BarChart barChart) {
        this.ivStatisticOK = ivStatisticOK;
        this.llDialogStatistic = llDialogStatistic;
        this.llAverageList = llAverageList;
        this.barChart = barChart;
    }

    public static StatisticDialogBinding bind(View rootView) {
        // The order of these ids must match the casts below: index 0 is the OK image, 1 and 2 the
        // two layouts, 3 the chart.
        int[] ids = {R.id.ivStatisticOK, R.id.llDialogStatistic, R.id.llAverageList, R.id.barChart};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName gives the full package:type/name form, so the message names the
                // exact missing view.
                Errors.fail("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // A view of the wrong type fails here with a ClassCastException rather than the
        // missing-view message.
        return new StatisticDialogBinding((ImageView) views[0], (LinearLayout) views[1],
                (LinearLayout) views[2], (BarChart) views[3]);
    }
}
