/*
 * Static collection helpers; sort and toSortedList return a new list and leave the input
 * unchanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static List sort(Collection items, Comparator comparator) {
        List result = new ArrayList(items);
        result.sort(comparator);
        return result;
    }

    /**
     * A null comparator makes List.sort use natural order, so the items must be Comparable.
     */
    public static List toSortedList(Collection items) {
        return sort(items, null);
    }

    public static void setAll(List target, Collection items) {
        target.clear();
        target.addAll(items);
    }

    /**
     * A read-only view: later changes to items show through it.
     */
    public static List toUnmodifiable(List items) {
        return Collections.unmodifiableList(items);
    }

    /**
     * True when the two share at least one element by equals.
     */
    public static boolean overlaps(Collection first, Collection second) {
        return !Collections.disjoint(first, second);
    }
}
