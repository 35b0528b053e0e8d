package norterex;

/**
 * Runs a Git-Flow step on a session, then refreshes the repository unless the step left it unchanged.
 */
final class GitFlowExecution {

    private GitFlowExecution() {
    }

    static void run(GitFlowStep step, GitSession session, CommandOptions options, ProgressMonitor monitor,
            ProgressListener listener, CompletionCallback callback) throws GitException {
        Repository repository = new Repository(session.getDirectory());
        boolean changed = true;
        try {
            changed = step.apply(repository, session, options, monitor, listener, callback);
        } finally {
            if (changed) {
                monitor.refresh(repository, RefreshScope.ALL, true);
            }
        }
    }
}
