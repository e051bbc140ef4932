package unnamed;

import android.view.View;

/**
 * A row of the HbA1c history: the value in tenths as integer text, its timestamp and the row's
 * view once built.
 */
public final class RecordItem {
    public String value;
    public long timestamp;
    public View view;
}
