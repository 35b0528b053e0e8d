package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Fills the panel's context menu for the selected refs as it opens.
 */
final class BranchManagerMenuHandler implements Listener {

    private final BranchManagerPanel panel;

    BranchManagerMenuHandler(BranchManagerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void handleEvent(Event event) {
        panel.treeView.fillMenu((Menu) event.widget, panel.getSelectedItems());
    }
}
