package unnamed;

import android.database.Cursor;

public final class CursorUtil {
    /**
     * Closes the cursor after cause was thrown; a failure of the close is added to cause.
     */
    public static void closeFinally(Cursor cursor, Throwable cause) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
