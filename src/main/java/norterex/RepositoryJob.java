package norterex;

/**
 * A job on a repository that the scheduler runs in the background. Messages and errors go to the
 * job's callback; an OperationException the job throws reaches the callback as an error.
 */
public abstract class RepositoryJob {

    private final JobCallback callback;

    protected RepositoryJob(JobCallback callback) {
        this.callback = callback;
    }

    protected abstract JobResult execute(ProgressMonitor monitor, RepositoryContext repository, MessageSink messages, ErrorSink errors, WorkerListener workerListener, StartData startData) throws OperationException;

    void run(RepositoryContext repository, ProgressMonitor monitor) {
        try {
            execute(monitor, repository, callback, callback, new WorkerListener() {
            }, new StartData() {
            });
        } catch (OperationException e) {
            callback.showError(e.getMessage(), e.getDetails());
        }
    }
}
