/*
 * Holds the notifier and listener given at construction and, on any event it receives, unregisters
 * that listener from the REF_SORTING key; the panel argument is not kept.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Removes the panel's ref sorting listener when its tree is disposed.
 */
final class PreferenceDisposeListener implements Listener {

    private final PreferenceNotifier notifier;
    private final RefSortingListener listener;

    PreferenceDisposeListener(BranchManagerPanel panel, PreferenceNotifier notifier, RefSortingListener listener) {
        this.notifier = notifier;
        this.listener = listener;
    }

    @Override
    public void handleEvent(Event event) {
        notifier.removeListener(ReviewSettings.REF_SORTING, listener);
    }
}
