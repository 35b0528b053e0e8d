package norterex;

/**
 * A branch, shown by its name without refs/heads/ or refs/remotes/.
 */
public class BranchRef extends GitRef {

    public BranchRef(RefName name, CommitId commitId, boolean current) {
        super(name, commitId, current);
    }

    public String getDisplayName() {
        return getName().toString().replaceFirst("^refs/(heads|remotes)/", "");
    }
}
