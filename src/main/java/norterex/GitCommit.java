package norterex;

import java.util.List;

/**
 * A commit as GitRepository.getCommit read it.
 */
public final class GitCommit {

    private final List parents;

    GitCommit(List parents) {
        this.parents = parents;
    }

    /**
     * CommitIds in git's parent order.
     */
    public List getParents() {
        return parents;
    }
}
