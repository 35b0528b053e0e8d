/*
 * Builds a lookup of pull requests from review entries and git refs, keyed by (target ref, source
 * ref) pairs. build first indexes item entries by pull request id and ref commits by local ref
 * name, then groups pull request entries by key. Each group is sorted by author time; its first
 * entry supplies the source ref, head, base commit and author, while head commits and labels are
 * merged over all entries. Second parents of the merge heads decide whether an update is
 * available. The map is filled once by build and only read afterwards, through find and
 * getPullRequests.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PullRequestIndex {

    private static final AppLogger log = AppLoggers.getLogger("norterex.review.pullRequest");

    /**
     * Maps Pair(target ref, source ref) to a PullRequest.
     */
    private final Map pullRequestsByKey;

    public static PullRequestIndex build(Collection remotePrs, Signature currentUser, Collection refs, GitRepository repository) throws OperationException {
        if (remotePrs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (refs == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        if (repository == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        // Entries that PullRequestItem.from accepts are grouped by the pull request id they
        // reference; they are attached to a group further down through the id of that group's
        // first entry.
        MultiMap itemEntriesByPullRequestId = MultiMap.create();
        for (ReviewEntry remotePr : (Collection<ReviewEntry>) remotePrs) {
            PullRequestItem item = PullRequestItem.from(remotePr, null);
            if (item != null) {
                itemEntriesByPullRequestId.put(item.getPullRequestId(), remotePr);
            }
        }

        // A remote ref is folded to a local name built from its short name, so a remote ref and a
        // local ref with the same short name share one key and both commits land in its set.
        MultiMap commitsByRef = MultiMap.create();
        for (GitRef ref : (Collection<GitRef>) refs) {
            RefName refName = ref.getName();
            if (refName.isRemote()) {
                refName = RefName.local(refName.getShortName());
            }
            commitsByRef.put(refName, ref.getCommitId());
        }

        // Only entries that carry pull request data and a scope ref are grouped; all others are
        // skipped.
        MultiMap prsByTargetAndRef = MultiMap.create();
        for (ReviewEntry remotePr : (Collection<ReviewEntry>) remotePrs) {
            PullRequestData prData = PullRequestData.from(remotePr);
            if (prData == null) continue;
            RefName targetRef = remotePr.getScope().getRef();
            if (targetRef == null) continue;
            Pair key = new Pair(targetRef, prData.getRef());
            prsByTargetAndRef.put(key, remotePr);
        }

        Map pullRequestsByKey = new HashMap();
        for (Pair key : (Set<Pair>) prsByTargetAndRef.keySet()) {
            // The group is copied before sorting, which leaves the multimap's set untouched. Every
            // key came from at least one put, so index 0 always exists and holds the entry that
            // sorts first by author time.
            List prsForRef = new ArrayList(prsByTargetAndRef.get(key));
            Collections.sort(prsForRef, new HeadOrderComparator());
            RefName targetRef = (RefName)key.getFirst();
            Set refCommits = commitsByRef.get(targetRef);
            ReviewEntry firstRemotePr = (ReviewEntry)prsForRef.get(0);
            PullRequestData firstPr = (PullRequestData)Assert.notNull(PullRequestData.from(firstRemotePr));
            RefName ref = firstPr.getRef();
            CommitId headCommit = firstPr.getHeadCommit();
            CommitId baseCommit = firstPr.getBaseCommit();
            Signature author = firstPr.getAuthor();
            List labels = new ArrayList();
            labels.addAll(firstPr.getLabels());
            List headCommits = new ArrayList();
            Set items = new HashSet();
            // The allWith flags start true and drop to false at the first entry without a creator
            // or label set; the allowMerge flags start false and turn true once any checked entry
            // matches the current user.
            boolean allWithAuthor = true;
            boolean allWithLabels = true;
            boolean allowMergeWithAuthor = false;
            boolean allowMergeWithLabels = false;
            for (ReviewEntry remotePr : (List<ReviewEntry>) prsForRef) {
                allWithAuthor &= remotePr.getCreator() != null;
                allWithLabels &= remotePr.getLabelSet() != null;
                PullRequestData prData = (PullRequestData)Assert.notNull(PullRequestData.from(remotePr));
                RefName prRef = prData.getRef();
                // Every entry in a group must name the same source ref as the first one; the
                // grouping key already includes that ref.
                Assert.check(ObjectUtil.equal(ref, prRef));
                // Head commits are merged across entries without duplicates, in first-seen order.
                for (CommitId commit : (List<CommitId>) prData.getHeadCommits()) {
                    if (!headCommits.contains(commit)) {
                        headCommits.add(commit);
                    }
                }
                // After an entry without a creator has been seen, later entries skip the
                // merge-permission and label steps, but their head commits are still collected.
                if (!allWithAuthor) continue;
                allowMergeWithAuthor |= currentUser != null && ObjectUtil.equal(prData.getAuthor().getEmail(), currentUser.getEmail());
                // The current user counts as allowed by labels when their email appears as a label
                // on any checked entry.
                allowMergeWithLabels |= currentUser != null && prData.getLabels().contains(currentUser.getEmail());
                for (String label : (List<String>) prData.getLabels()) {
                    if (labels.contains(label)) continue;
                    labels.add(label);
                }
            }
            for (ReviewEntry remotePr : (Set<ReviewEntry>) itemEntriesByPullRequestId.get(firstRemotePr.getId())) {
                // Each item is built against the base commit of the first entry in the group.
                items.add(Assert.notNull(PullRequestItem.from(remotePr, baseCommit)));
            }
            // True when some commit of the target ref is not among the second parents of the head
            // commits. E.g. heads that merged in C1, with ref commits {C1, C2}, give true.
            boolean updateAvailable = !PullRequestIndex.findMergedCommits(headCommits, repository, firstRemotePr.getId()).containsAll(refCommits);
            boolean isClosed = !commitsByRef.containsKey(targetRef);
            // Items are sorted for a stable order and handed out unmodifiable.
            List sortedItems = CollectionUtil.toUnmodifiable(CollectionUtil.sort(items, PullRequestItemComparator.INSTANCE));
            pullRequestsByKey.put(key, new PullRequest(targetRef, ref, headCommits, headCommit, baseCommit, prsForRef, author, allowMergeWithAuthor, allowMergeWithLabels, updateAvailable, isClosed, allWithAuthor, allWithLabels, labels, sortedItems));
        }
        return new PullRequestIndex(pullRequestsByKey);
    }

    /**
     * For each head that is in the repository and has exactly two parents, takes the second
     * parent, which is the commit merged in. Heads that are missing or have another parent count
     * are logged at debug level and skipped, so the result can be shorter than headCommits, down
     * to empty.
     */
    public static List findMergedCommits(List headCommits, GitRepository repository, EntryId pullRequestId) throws OperationException {
        if (headCommits == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (repository == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        if (pullRequestId == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        List mergedCommits = new ArrayList();
        for (CommitId head : (List<CommitId>) headCommits) {
            if (!repository.containsCommit(head)) {
                log.debug("Could not find pull request head '" + head + "' for pull request '" + pullRequestId + "'");
                continue;
            }
            List parents = repository.getCommit(head).getParents();
            if (parents.size() != 2) {
                log.debug("Invalid pull request head " + head + " (expected a merge commit, but has " + parents.size() + " parents instead) for pull request '" + pullRequestId + "'");
                continue;
            }
            mergedCommits.add(parents.get(1));
        }
        return mergedCommits;
    }

    /**
     * Keeps the given map as it is; only build calls this constructor.
     */
    private PullRequestIndex(Map pullRequestsByKey) {
        this.pullRequestsByKey = pullRequestsByKey;
    }

    /**
     * Returns null when no pull request exists for this (ref, base) pair. The base is the target
     * ref, so the key is (base, ref).
     */
    public PullRequest find(RefName ref, RefName base) {
        if (ref == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (base == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        Pair key = new Pair(base, ref);
        return (PullRequest)this.pullRequestsByKey.get(key);
    }

    /**
     * Read-only view of the indexed pull requests, in the HashMap's iteration order.
     */
    public Collection getPullRequests() {
        return Collections.unmodifiableCollection(this.pullRequestsByKey.values());
    }
}
