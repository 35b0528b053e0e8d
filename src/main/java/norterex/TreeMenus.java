package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

final class TreeMenus {

    private TreeMenus() {
    }

    /**
     * Gives the tree a context menu that the handler fills each time it opens.
     */
    static void install(BranchTreeView view, Listener menuHandler) {
        Menu menu = new Menu(view.getTreeControl());
        menu.addListener(SWT.Show, menuHandler);
        view.getTreeControl().setMenu(menu);
    }
}
