package norterex;

/**
 * A review entry that belongs to a pull request: its "pullRequest" property holds the id of the
 * pull request's entry.
 */
public final class PullRequestItem {

    private final ReviewEntry entry;
    private final EntryId pullRequestId;

    private PullRequestItem(ReviewEntry entry, EntryId pullRequestId) {
        this.entry = entry;
        this.pullRequestId = pullRequestId;
    }

    /**
     * Null when the entry belongs to no pull request. The item keeps nothing of the base commit.
     */
    public static PullRequestItem from(ReviewEntry entry, CommitId baseCommit) {
        String id = entry.getProperties().get("pullRequest");
        return id == null ? null : new PullRequestItem(entry, new EntryId(id));
    }

    public ReviewEntry getEntry() {
        return entry;
    }

    public EntryId getPullRequestId() {
        return pullRequestId;
    }
}
