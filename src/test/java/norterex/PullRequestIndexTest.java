package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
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
    CommitId a, f, m;

    @BeforeEach
    void mergeFeature() {
        repository = ReviewTest.repository(dir, "r", null);
        GitSession git = repository.openSession();
        git.run("commit", "-q", "--allow-empty", "-m", "A");
        git.run("checkout", "-q", "-b", "feature");
        git.run("commit", "-q", "--allow-empty", "-m", "F");
        git.run("checkout", "-q", "-");
        git.run("merge", "-q", "--no-ff", "-m", "M", "feature");
        a = new CommitId(git.run("rev-parse", "HEAD^1").trim());
        f = new CommitId(git.run("rev-parse", "feature").trim());
        m = new CommitId(git.run("rev-parse", "HEAD").trim());
    }

    ReviewEntry create(ReviewDatabase db, String scope, String head, String heads, String time) throws Exception {
        return db.create(Category.of("pullRequests"), EntryPath.of("pr"), "", Map.of("scope", scope, "ref", "refs/heads/main", "head", head, "heads", heads, "authorEmail", "ann@x.org", "authorTime", time));
    }

    @Test
    void buildGroupsEntriesIntoPullRequests() throws Exception {
        ReviewDatabase db = new ReviewDatabase(repository);
        create(db, "refs/heads/feature", m.toString(), m.toString(), "200");
        ReviewEntry earliest = create(db, "refs/heads/feature", a.toString(), m + "," + a, "100");
        create(db, "refs/heads/gone", m.toString(), m.toString(), "1");
        db.create(Category.of("comments"), EntryPath.of("c"), "", Map.of("pullRequest", earliest.getId().toString()));
        RefName main = RefName.local("main");
        RefName feature = RefName.local("feature");
        List refs = new ArrayList(List.of(new GitRef(main, m, true), new GitRef(feature, f, false)));

        PullRequestIndex index = PullRequestIndex.build(db.query(Set.of(), Set.of(), Set.of(), Set.of(), null), null, refs, repository);
        assertEquals(2, index.getPullRequests().size());
        assertNull(index.find(main, feature));
        PullRequest pr = index.find(feature, main);
        assertEquals(earliest, pr.entries().get(0));
        assertEquals(a, pr.headCommit());
        assertEquals(List.of(m, a), pr.headCommits());
        assertEquals(1, pr.items().size());
        assertFalse(pr.updateAvailable() || pr.isClosed());
        assertTrue(index.find(RefName.local("gone"), main).isClosed());

        refs.add(new GitRef(new RefName("refs/remotes/origin/feature"), a, false));
        pr = PullRequestIndex.build(db.query(Set.of(), Set.of(), Set.of(), Set.of(), null), null, refs, repository).find(feature, main);
        assertTrue(pr.updateAvailable());
    }

    @Test
    void findMergedCommitsSkipsMissingCommitsAndNonMerges() throws Exception {
        List heads = List.of(a, m, new CommitId("0".repeat(40)));
        assertEquals(List.of(f), PullRequestIndex.findMergedCommits(heads, repository, new EntryId("pr")));
    }
}
