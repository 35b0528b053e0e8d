/*
 * Background action that syncs the review database: run schedules a SyncJob with the given
 * callback and a fixed job description. The action is enabled only while the review settings
 * report review as enabled, and state listeners added here are notified by the job.
 */
package norterex;

import com.syntevo.common.gui.ListenerList;
import com.syntevo.common.gui.StateListener;

public class ReviewSyncAction implements BackgroundAction {

    /**
     * Package-visible because SyncJob fires change events on it before and after it syncs.
     */
    final ListenerList listeners = new ListenerList();
    private final ReviewSettings settings;
    private final JobContext executor;

    public ReviewSyncAction(ReviewSettings settings, JobContext executor) {
        if (settings == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (executor == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        this.settings = settings;
        this.executor = executor;
    }

    @Override
    public void run(JobCallback callback) {
        if (callback == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.executor.getScheduler().schedule(new SyncJob(this, callback), new JobDescription("Sync Review Database"));
    }

    @Override
    public boolean isEnabled() {
        return this.settings.isReviewEnabled();
    }

    @Override
    public void addListener(StateListener listener) {
        if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.listeners.add(listener);
    }
}
