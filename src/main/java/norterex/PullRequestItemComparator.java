/*
 * A stateless shared INSTANCE; compare casts both arguments to PullRequestItem, so the comparator
 * fits only collections of such items.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders pull request items as ReviewEntryComparator orders their entries.
 */
public final class PullRequestItemComparator implements Comparator {

    public static final PullRequestItemComparator INSTANCE = new PullRequestItemComparator();

    @Override
    public int compare(Object first, Object second) {
        return ReviewEntryComparator.INSTANCE.compare(((PullRequestItem) first).getEntry(), ((PullRequestItem) second).getEntry());
    }
}
