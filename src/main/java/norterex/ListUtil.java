/*
 * Static helpers for raw lists: concat copies the lists' elements, in array order, into one new
 * ArrayList, and sorted hands sorting to CollectionUtil.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ListUtil {

    private ListUtil() {
    }

    public static List concat(List[] lists) {
        List result = new ArrayList();
        for (List list : lists) {
            result.addAll(list);
        }
        return result;
    }

    public static List sorted(List items, Comparator comparator) {
        return CollectionUtil.sort(items, comparator);
    }
}
