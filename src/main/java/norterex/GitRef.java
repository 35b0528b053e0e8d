package norterex;

/**
 * A ref of a repository and the commit it points at.
 */
public class GitRef {

    private final RefName name;
    private final CommitId commitId;

    public GitRef(RefName name, CommitId commitId) {
        this.name = name;
        this.commitId = commitId;
    }

    public RefName getName() {
        return name;
    }

    public CommitId getCommitId() {
        return commitId;
    }
}
