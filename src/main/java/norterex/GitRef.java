package norterex;

/**
 * A ref of a repository and the commit it points at; current when it is the checked-out branch.
 */
public class GitRef implements RefItem {

    private final RefName name;
    private final CommitId commitId;
    private final boolean current;

    public GitRef(RefName name, CommitId commitId, boolean current) {
        this.name = name;
        this.commitId = commitId;
        this.current = current;
    }

    public RefName getName() {
        return name;
    }

    public CommitId getCommitId() {
        return commitId;
    }

    @Override
    public Object getRefKey() {
        return name;
    }

    @Override
    public boolean isCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return name.getShortName();
    }
}
