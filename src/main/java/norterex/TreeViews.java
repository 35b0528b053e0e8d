/*
 * Creates a BranchTreeView on the parent, mapping the border flag to SWT.BORDER or SWT.NONE as its
 * style.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

final class TreeViews {

    private TreeViews() {
    }

    static BranchTreeView create(Composite parent, boolean border, Point size, BranchTreeModel model) {
        return new BranchTreeView(parent, border ? SWT.BORDER : SWT.NONE, size, model);
    }
}
