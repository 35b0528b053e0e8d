/*
 * Step that GitFlowExecution.run applies; a false result skips the refresh afterwards.
 */
package norterex;

public interface GitFlowStep {

    /**
     * Returns whether the repository changed.
     */
    boolean apply(Repository repository, GitSession session, CommandOptions options, ProgressMonitor monitor,
            ProgressListener listener, CompletionCallback callback) throws GitException;
}
