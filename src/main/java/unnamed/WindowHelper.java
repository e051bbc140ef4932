package unnamed;

import android.view.Window;

public final class WindowHelper {
    /**
     * Lets the system bars keep their own space, so the content starts below the status bar.
     */
    public static void setLightStatusBar(Window window) {
        window.setDecorFitsSystemWindows(true);
    }
}
