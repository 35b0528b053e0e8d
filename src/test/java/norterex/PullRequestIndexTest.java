/*
 * Builds a small merge history with git, stores pull-request entries in a ReviewDatabase and
 * checks how PullRequestIndex groups them, picks heads, labels and items, and detects closed
 * targets and available updates.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PullRequestIndexTest {

    @TempDir
    File dir;
    Repository repository;
    CommitId a, b, m;

    @BeforeEach
    void mergeMainIntoFeature() {
        repository = ReviewTest.repository(dir, "r", null);
        GitSession git = repository.openSession();
        // History: A on the starting branch, F on feature, B back on the starting branch, then M
        // on feature merging B with --no-ff, so M has two parents.
        git.run("commit", "-q", "--allow-empty", "-m", "A");
        git.run("checkout", "-q", "-b", "feature");
        git.run("commit", "-q", "--allow-empty", "-m", "F");
        git.run("checkout", "-q", "-");
        git.run("commit", "-q", "--allow-empty", "-m", "B");
        git.run("checkout", "-q", "feature");
        git.run("merge", "-q", "--no-ff", "-m", "M", "-");
        // HEAD^1^1 steps from M to F to A; HEAD^2 is B.
        a = new CommitId(git.run("rev-parse", "HEAD^1^1").trim());
        b = new CommitId(git.run("rev-parse", "HEAD^2").trim());
        m = new CommitId(git.run("rev-parse", "HEAD").trim());
    }

    ReviewEntry create(ReviewDatabase db, String scope, String head, String heads, String time, String labels) throws Exception {
        // Every entry has ref refs/heads/feature; scope, head, heads, author time and labels vary
        // per call.
        return db.create(Category.of("pullRequests"), EntryPath.of("pr"), "", Map.of("scope", scope, "ref", "refs/heads/feature", "head", head, "heads", heads, "authorEmail", "a@x", "authorTime", time, "creator", "a@x", "labels", labels));
    }

    @Test
    void buildGroupsEntriesIntoPullRequests() throws Exception {
        ReviewDatabase db = new ReviewDatabase(repository);
        create(db, "refs/heads/main", m.toString(), m.toString(), "200", "a@x");
        ReviewEntry earliest = create(db, "refs/heads/main", a.toString(), m + "," + a, "100", "");
        // An entry scoped to a ref missing from refs forms a second pull request, which is closed.
        create(db, "refs/heads/gone", m.toString(), m.toString(), "1", "");
        // A comment pointing at the earliest entry, counted as the pull request's one item.
        db.create(Category.of("comments"), EntryPath.of("c"), "", Map.of("pullRequest", earliest.getId().toString()));
        RefName main = RefName.local("main"), feature = RefName.local("feature");
        List refs = new ArrayList(List.of(new GitRef(main, b, false), new GitRef(feature, m, true)));

        Collection entries = db.query(Set.of(), Set.of(), Set.of(), Set.of(), null);
        PullRequestIndex index = PullRequestIndex.build(entries, new Signature("a@x", null), refs, repository);
        assertEquals(2, index.getPullRequests().size());
        // find takes the ref first and the scope second, so the swapped order finds nothing.
        assertNull(index.find(main, feature));
        PullRequest pr = index.find(feature, main);
        // The entry with author time 100 comes first and supplies the head commit a.
        assertEquals(earliest, pr.entries().get(0));
        assertEquals(a, pr.headCommit());
        assertEquals(List.of(m, a), pr.headCommits());
        assertEquals(1, pr.items().size());
        assertEquals(List.of("a@x"), pr.labels());
        assertTrue(pr.allowMergeWithAuthor() && pr.allowMergeWithLabels());
        assertFalse(pr.updateAvailable() || pr.isClosed());
        assertTrue(index.find(feature, RefName.local("gone")).isClosed());

        refs.add(new GitRef(new RefName("refs/remotes/origin/main"), a, false));
        // Adding a remote ref at a makes an update available; this index is built without a
        // signature.
        assertTrue(PullRequestIndex.build(entries, null, refs, repository).find(feature, main).updateAvailable());
    }

    @Test
    void findMergedCommitsSkipsMissingCommitsAndNonMerges() throws Exception {
        List heads = List.of(a, m, new CommitId("0".repeat(40)));
        // Only m is a merge, and its merged parent b is returned; a adds nothing and the third id,
        // not created in setUp, is skipped.
        assertEquals(List.of(b), PullRequestIndex.findMergedCommits(heads, repository, new EntryId("pr")));
    }
}
