package unnamed;

import java.util.Comparator;

/**
 * Orders HistoryItem and RecordItem rows newest first. mode tells the screens' comparators apart;
 * the order is the same for each.
 */
public final class HistoryComparator implements Comparator<Object> {
    public final int mode;

    public HistoryComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return Long.compare(timestampOf(rhs), timestampOf(lhs));
    }

    private static long timestampOf(Object row) {
        return row instanceof HistoryItem ? ((HistoryItem) row).timestamp : ((RecordItem) row).timestamp;
    }
}
