package norterex;

import java.util.List;

/**
 * The panel's default action: an enabled root action if there is one, else the ManagerAction on
 * the selected refs through the handler.
 */
final class BranchManagerConfirmRunner implements Runnable {

    private final BranchManagerPanel panel;
    private final ManagerAction action;
    private final ActionHandler handler;
    private final List rootActions;

    BranchManagerConfirmRunner(BranchManagerPanel panel, ManagerAction action, ActionHandler handler, List rootActions) {
        this.panel = panel;
        this.action = action;
        this.handler = handler;
        this.rootActions = rootActions;
    }

    @Override
    public void run() {
        for (Object rootAction : rootActions) {
            if (((UiAction) rootAction).isEnabled()) {
                ((UiAction) rootAction).run();
                return;
            }
        }
        List refs = panel.getSelectedItems();
        if (!refs.isEmpty()) {
            handler.perform(action, refs);
        }
    }
}
