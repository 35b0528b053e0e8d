package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the background jobs of one repository, one after the other on a single daemon thread. It is
 * its own scheduler.
 */
public class JobContext {

    private static final DebugLog LOG = DebugLogs.getLog("norterex.jobs");

    private final RepositoryContext repository;
    private final ProgressMonitor monitor;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Background jobs");
        thread.setDaemon(true);
        return thread;
    });

    public JobContext(RepositoryContext repository, ProgressMonitor monitor) {
        this.repository = repository;
        this.monitor = monitor;
    }

    public JobContext getScheduler() {
        return this;
    }

    /**
     * Returns at once; the job runs after the jobs scheduled before it.
     */
    public void schedule(RepositoryJob job, JobDescription description) {
        executor.execute(() -> {
            LOG.debug("Running " + description.name());
            job.run(repository, monitor);
        });
    }
}
