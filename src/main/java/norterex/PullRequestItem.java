package norterex;

/**
 * A review entry that belongs to a pull request: its "pullRequest" property holds the id of the
 * pull request's entry.
 */
public final class PullRequestItem {

    private final ReviewEntry entry;
    private final EntryId pullRequestId;
    private final CommitId baseCommit;

    private PullRequestItem(ReviewEntry entry, EntryId pullRequestId, CommitId baseCommit) {
        this.entry = entry;
        this.pullRequestId = pullRequestId;
        this.baseCommit = baseCommit;
    }

    /**
     * Null when the entry belongs to no pull request.
     */
    public static PullRequestItem from(ReviewEntry entry, CommitId baseCommit) {
        String id = entry.getProperties().get("pullRequest");
        return id == null ? null : new PullRequestItem(entry, new EntryId(id), baseCommit);
    }

    public ReviewEntry getEntry() {
        return entry;
    }

    public EntryId getPullRequestId() {
        return pullRequestId;
    }
}
