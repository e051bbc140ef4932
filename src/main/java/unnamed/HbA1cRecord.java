package unnamed;

/**
 * One stored HbA1c reading: the value in tenths of a percent, the row id and the zone-shifted
 * timestamp in seconds.
 */
public final class HbA1cRecord {
    public final int value;
    public final long id;
    public final long timestamp;

    public HbA1cRecord(int value, long id, long timestamp) {
        this.value = value;
        this.id = id;
        this.timestamp = timestamp;
    }
}
