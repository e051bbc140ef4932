package unnamed;

/**
 * One stored blood sugar reading: the value in mg/dL, the after-meal flag (1 after a meal, else
 * 0), the row id and the zone-shifted timestamp in seconds.
 */
public final class BloodSugarRecord {
    public final int sugarValue;
    public final int afterMeal;
    public final long id;
    public final long timestamp;

    public BloodSugarRecord(int sugarValue, int afterMeal, long id, long timestamp) {
        this.sugarValue = sugarValue;
        this.afterMeal = afterMeal;
        this.id = id;
        this.timestamp = timestamp;
    }
}
