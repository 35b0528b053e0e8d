/*
 * Runs the feature finish as a Git-Flow operation, carrying the dialog's rebase and keep choices
 * and the fast-forward handler into GitFlow.finishFeature.
 */
package norterex;

/**
 * Finishes a feature as the finish dialog chose.
 */
class FinishFeatureOperation extends GitFlowOperation {

    private final LocalBranch feature;
    private final boolean rebase;
    private final boolean keep;
    private final FastForwardHandler fastForward;

    FinishFeatureOperation(Repository repository, GitFlowConfig config, LocalBranch feature, boolean rebase,
            boolean keep, FastForwardHandler fastForward) {
        super(repository, config);
        this.feature = feature;
        this.rebase = rebase;
        this.keep = keep;
        this.fastForward = fastForward;
    }

    /**
     * A refused fast-forward cancels the finish before anything changed.
     */
    @Override
    protected boolean execute(GitFlow flow, ConfigLevel level, ProgressMonitor monitor) throws GitException {
        // finishFeature asks the handler before its first checkout, so a CancelledException means
        // nothing changed and false is returned; a GitException passes on to the caller.
        try {
            flow.finishFeature(feature, rebase, keep, fastForward);
            return true;
        } catch (CancelledException e) {
            return false;
        }
    }
}
