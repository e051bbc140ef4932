package unnamed;

import android.view.View;

/**
 * A row of the blood sugar history: the value as integer text, its timestamp, its meal flag and
 * the row's view once built.
 */
public final class HistoryItem {
    public String sugarText;
    public long timestamp;
    public int mealFlag;
    public View itemView;
}
