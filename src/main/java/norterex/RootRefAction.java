/*
 * An action that is enabled while the panel has any selected item and, when run, hands the
 * selected items to the spec's command; its label is the spec's text.
 */
package norterex;

import com.syntevo.common.gui.ActionSpec;

/**
 * Runs the spec's command on the panel's selected refs.
 */
final class RootRefAction implements UiAction {

    private final BranchManagerPanel panel;
    private final ActionSpec spec;

    RootRefAction(BranchManagerPanel panel, ActionSpec spec) {
        this.panel = panel;
        this.spec = spec;
    }

    UiAction create() {
        return this;
    }

    @Override
    public boolean isEnabled() {
        return !panel.getSelectedItems().isEmpty();
    }

    @Override
    public void run() {
        // Reads the selection again at run time instead of keeping the one seen when enablement
        // was checked.
        spec.command().accept(panel.getSelectedItems());
    }

    @Override
    public String toString() {
        return spec.text();
    }
}
