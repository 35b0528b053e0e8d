/*
 * Adapts a GitFlowOperation to GitFlowStep. apply builds a GitFlow from the operation's config and
 * the step's session, and returns what the operation's execute returns.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitFlowOperationRunner implements GitFlowStep {
    final CommandOptions options;
    final GitFlowOperation operation;

    GitFlowOperationRunner(final GitFlowOperation operation, final CommandOptions options) {
        this.operation = operation;
        this.options = options;
    }

    @Override
    public boolean apply(@NotNull final Repository repository, @NotNull final GitSession session, @NotNull final CommandOptions stepOptions,
            @NotNull final ProgressMonitor monitor, @NotNull final ProgressListener listener, @NotNull final CompletionCallback callback)
            throws GitException {
        // The config level comes from the options given at construction, not from stepOptions.
        ConfigLevel level = this.options.getConfigLevel();
        GitFlow gitFlow = new GitFlow(this.operation.config, session);
        return this.operation.execute(gitFlow, level, monitor);
    }
}
