/*
 * Runs one review database sync for a ReviewSyncAction: it fetches from every configured review
 * remote, then pushes to every one, and reports each phase's outcome as a status message. The
 * owning action's listeners are notified once before the work and again in a finally block, so
 * they also learn of the end when the sync fails or returns early.
 */
package norterex;

import java.util.Set;

class SyncJob extends RepositoryJob {
    final ReviewSyncAction owner;

    SyncJob(ReviewSyncAction reviewSyncAction, JobCallback callback) {
        this.owner = reviewSyncAction;
        super(callback);
    }

    @Override
    protected JobResult execute(ProgressMonitor monitor, RepositoryContext repository, MessageSink messages, ErrorSink errors, WorkerListener workerListener, StartData startData) throws OperationException {
        if (monitor == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (repository == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        if (messages == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        if (errors == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        if (workerListener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        if (startData == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        synchronized (this.owner) {}
        this.owner.listeners.fireChanged(this.owner);
        try {
            boolean changed;
            ReviewDatabase database = new ReviewDatabase(repository);
            DatabaseConfiguration configuration = database.getConfiguration();
            // Without a configuration there is nothing to sync; the job returns null with no
            // message, and the finally block still notifies.
            if (configuration == null) {
                return null;
            }
            Set remotes = configuration.getRemotes();
            if (remotes.isEmpty()) {
                throw new OperationException("No remotes to sync with.", "There must be a remote review database configured which the local review database can be synced with.");
            }
            changed = false;
            // Each remote is prepared before its fetch; changed ends true if any fetch reported
            // new data.
            for (ReviewRemote reviewRemote : (Set<ReviewRemote>) remotes) {
                ReviewDatabase.prepareRemote(reviewRemote, repository);
                boolean fetched = database.fetch(reviewRemote);
                changed |= fetched;
            }
            messages.setMessage(changed ? "New changes fetched" : "Nothing fetched");
            ReviewPusher pusher = new ReviewPusher(repository);
            // Pushing starts only after every fetch has finished, and changed is reset so the
            // second message reflects pushes alone.
            changed = false;
            for (ReviewRemote reviewRemote : (Set<ReviewRemote>) remotes) {
                boolean pushed = pusher.push(reviewRemote);
                changed |= pushed;
            }
            messages.setMessage(changed ? "Changes pushed" : "Nothing pushed");
            return null;
        }
        finally {
            synchronized (this.owner) {}
            this.owner.listeners.fireChanged(this.owner);
        }
    }
}
