/*
 * Answers commit questions by running git in the repository's directory, with a new GitSession per
 * call.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Commit lookups in a repository, through git.
 */
public interface GitRepository extends RepositoryContext {

    default boolean containsCommit(CommitId commit) {
        // cat-file --batch-check reads the id on standard input and prints sha, type and size; "
        // commit " appears only for an existing commit.
        byte[] answer = new GitSession(getDirectory()).runBinary((commit + "\n").getBytes(StandardCharsets.UTF_8), "cat-file", "--batch-check");
        return new String(answer, StandardCharsets.UTF_8).contains(" commit ");
    }

    default GitCommit getCommit(CommitId commit) {
        List parents = new ArrayList();
        for (String hash : (List<String>) StringUtil.split(new GitSession(getDirectory()).run("show", "-s", "--format=%P", commit.toString()), " \n", false)) {
            parents.add(new CommitId(hash));
        }
        return new GitCommit(parents);
    }
}
