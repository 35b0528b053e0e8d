package norterex;

import com.syntevo.common.gui.StateListener;

/**
 * On a change of check states, updates the labels and tells the panel's listeners.
 */
final class BranchManagerChangeListener implements StateListener {

    private final BranchManagerPanel panel;

    BranchManagerChangeListener(BranchManagerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(Object source) {
        if (panel.treeView != null) {
            panel.treeView.refresh(true);
        }
        panel.listeners.fireChanged(panel);
    }
}
