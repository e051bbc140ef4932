package unnamed;

import java.util.Calendar;

public final class TimeUtils {
    /**
     * The calendar's day at 00:00:00.000, as epoch seconds. The calendar is not changed.
     */
    public static long startEpochSeconds(Calendar calendar) {
        return atTime(calendar, 0, 0, 0, 0);
    }

    /**
     * The calendar's day at 23:59:59.999, as epoch seconds. The calendar is not changed.
     */
    public static long endEpochSeconds(Calendar calendar) {
        return atTime(calendar, 23, 59, 59, 999);
    }

    private static long atTime(Calendar calendar, int hour, int minute, int second, int millis) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, second);
        day.set(Calendar.MILLISECOND, millis);
        return day.getTimeInMillis() / 1000L;
    }
}
