package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListUtils {
    /**
     * The first count elements, or the whole list when it is shorter.
     */
    public static List take(int count, List list) {
        return new ArrayList(list.subList(0, Math.min(count, list.size())));
    }

    /**
     * The size of a collection, or 10 for any other iterable, as a starting capacity.
     */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
