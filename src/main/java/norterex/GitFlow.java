package norterex;

import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Git-Flow on a repository's session: writes and removes its configuration, finishes features.
 */
public class GitFlow {

    private final GitFlowConfig config;
    private final GitSession session;

    public GitFlow(GitFlowConfig config, GitSession session) {
        this.config = config;
        this.session = session;
    }

    /**
     * GitFlow writes its configuration itself.
     */
    public GitFlow getConfigWriter() {
        return this;
    }

    public void write(ConfigLevel level) throws GitException {
        for (Object entry : config.getValues().entrySet()) {
            session.run("config", level.option, (String) ((Map.Entry) entry).getKey(), (String) ((Map.Entry) entry).getValue());
        }
    }

    /**
     * Removes every gitflow.* key of the repository's own config.
     */
    public void remove() throws GitException {
        String option = ConfigLevel.REPOSITORY.option;
        String keys = session.run("config", option, "--name-only", "--get-regexp", "^gitflow\\.");
        for (Object key : new LinkedHashSet(StringUtil.split(keys, "\n", false))) {
            session.run("config", option, "--unset-all", (String) key);
        }
    }

    /**
     * Fast-forwards the development branch to its tracking branch when it is behind and the handler
     * agrees (asked before anything changes), rebases the feature onto it if asked, merges the feature
     * into it with a merge commit, which leaves it checked out, and deletes the feature branch unless kept.
     */
    public void finishFeature(LocalBranch feature, boolean rebase, boolean keep, FastForwardHandler handler)
            throws GitException, CancelledException {
        String develop = config.getDevelop();
        String branch = feature.getName().getShortName();
        String upstream = session.run("for-each-ref", "--format=%(upstream)", "refs/heads/" + develop).trim();
        boolean fastForward = !upstream.isEmpty()
                && !session.run("rev-list", "--count", develop + ".." + upstream).trim().equals("0")
                && handler.confirmFastForward(new BranchRef(RefName.local(develop), null, false),
                        new BranchRef(new RefName(upstream), null, false));
        session.run("checkout", develop);
        if (fastForward) {
            session.run("merge", "--ff-only", upstream);
        }
        if (rebase) {
            session.run("rebase", develop, branch);
            session.run("checkout", develop);
        }
        session.run("merge", "--no-ff", "--no-edit", branch);
        if (!keep) {
            session.run("branch", "-d", branch);
        }
    }
}
