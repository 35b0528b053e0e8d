/*
 * Compares review entries by the string order of their id values, through one shared instance that
 * holds no state.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders review entries by id.
 */
public final class ReviewEntryComparator implements Comparator {

    public static final ReviewEntryComparator INSTANCE = new ReviewEntryComparator();

    @Override
    public int compare(Object first, Object second) {
        // Both arguments are cast, so anything other than a ReviewEntry throws ClassCastException.
        return ((ReviewEntry) first).getId().value().compareTo(((ReviewEntry) second).getId().value());
    }
}
