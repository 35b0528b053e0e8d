/*
 * Orders pull-request review entries by their author timestamp via ObjectUtil.compare;
 * PullRequestIndex uses it to choose the first entry of each group.
 */
package norterex;

import java.util.Comparator;

final class HeadOrderComparator implements Comparator {

    public int compareEntries(ReviewEntry first, ReviewEntry second) {
        return ObjectUtil.compare(PullRequestData.require(first).getAuthor().getTime(), PullRequestData.require(second).getAuthor().getTime());
    }

    @Override
    public int compare(Object first, Object second) {
        return compareEntries((ReviewEntry)first, (ReviewEntry)second);
    }
}
