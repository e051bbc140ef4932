/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: dp to pixels on this screen.
 */
package unnamed;

import android.content.res.Resources;

public final class DensityUtils {
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
