/*
 * Snapshots a repository from one git session: the constructor reads the config and the refs under
 * refs/heads and refs/remotes, sorting them into local branches, the one git marks as HEAD being
 * current, and remote branches. Later getters read only this stored state.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A repository with its git config, local and remote branches as read through git. It serves as its own refs.
 */
public class LoadedRepository extends Repository {

    private final Map config;
    private final List localBranches = new ArrayList();
    private final List remoteBranches = new ArrayList();

    public LoadedRepository(Repository repository, GitSession session) {
        super(repository.getDirectory());
        config = session.readConfig();
        // Git prints '*' before the checked-out branch and a space before others, e.g. "* <id>
        // refs/heads/main".
        String refs = session.run("for-each-ref", "--format=%(HEAD) %(objectname) %(refname)", "refs/heads", "refs/remotes");
        for (Object line : StringUtil.split(refs, "\n", false)) {
            // Dropping the marker and its space leaves parts[0] the commit id and parts[1] the ref
            // name.
            String[] parts = ((String) line).substring(2).split(" ");
            RefName name = new RefName(parts[1]);
            if (!name.isRemote()) {
                localBranches.add(new LocalBranch(name, new CommitId(parts[0]), ((String) line).charAt(0) == '*'));
            } else if (!parts[1].endsWith("/HEAD")) {
                remoteBranches.add(new GitRef(name, new CommitId(parts[0]), false));
            }
        }
    }

    /**
     * Null unless both Git-Flow branches are configured.
     */
    public GitFlowConfig getGitFlowConfig() {
        boolean configured = config.containsKey("gitflow.branch.master") && config.containsKey("gitflow.branch.develop");
        return configured ? GitFlowConfig.load(config) : null;
    }

    public LoadedRepository getRefs() {
        return this;
    }

    public List getLocalBranches() {
        return localBranches;
    }

    public List getRemoteBranches() {
        return remoteBranches;
    }

    /**
     * Null when no branch is checked out.
     */
    public LocalBranch getCurrentBranch() {
        for (Object branch : localBranches) {
            if (((LocalBranch) branch).isCurrent()) {
                return (LocalBranch) branch;
            }
        }
        return null;
    }
}
