package norterex;

import com.syntevo.common.gui.StateListener;

/**
 * An action whose work runs as a background job; its listeners hear when the job starts and ends.
 */
public interface BackgroundAction {

    /**
     * Returns at once; the job reports to the callback.
     */
    void run(JobCallback callback);

    boolean isEnabled();

    void addListener(StateListener listener);
}
