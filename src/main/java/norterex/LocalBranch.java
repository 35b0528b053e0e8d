/*
 * A local branch ref with its commit and whether it is checked out.
 */
package norterex;

public class LocalBranch extends BranchRef {

    public LocalBranch(RefName name, CommitId commitId, boolean current) {
        super(name, commitId, current);
    }
}
