package norterex;

import java.util.List;

/**
 * A pull request as PullRequestIndex.build computed it from its entries, the refs and the commits.
 */
public record PullRequest(RefName targetRef, RefName ref, List headCommits, CommitId headCommit, CommitId baseCommit, List entries, Signature author, boolean allowMergeWithAuthor, boolean allowMergeWithLabels, boolean updateAvailable, boolean isClosed, boolean allWithAuthor, boolean allWithLabels, List labels, List items) {
}
