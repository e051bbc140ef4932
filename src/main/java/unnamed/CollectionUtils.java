package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {
    public static void sort(List list, Comparator comparator) {
        Collections.sort(list, comparator);
    }

    /**
     * The mean of the values, or NaN for an empty list.
     */
    public static double average(List<Integer> values) {
        double sum = 0.0d;
        for (Integer value : values) {
            sum += value;
        }
        return values.isEmpty() ? Double.NaN : sum / values.size();
    }

    public static <T> List<T> toList(Collection<T> collection) {
        return new ArrayList<>(collection);
    }

    /**
     * A sorted copy; the given list is left unchanged.
     */
    public static <T> List<T> sortedBy(List<T> list, Comparator<? super T> comparator) {
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted, comparator);
        return sorted;
    }
}
