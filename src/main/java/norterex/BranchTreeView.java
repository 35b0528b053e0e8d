/*
 * Wraps a JFace TreeViewer around BranchTreeNodes, with one BranchTreeModel as both content and
 * label provider. The viewer field stays null until initLayout, so every method that touches the
 * viewer or tree must come after it. The context menu is rebuilt from menuEntries each time
 * fillMenu runs, so an entry's text and enablement reflect the state at that moment. beginUpdate
 * and endUpdate must be called in pairs around changes: the first saves expansion and stops
 * redraw, the second restores both.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;

import com.syntevo.common.gui.ActionPlacement;

/**
 * A JFace tree of BranchTreeNodes with a context menu of entries. The tree is made by initLayout,
 * so that enableMultiSelection can still choose its style.
 */
final class BranchTreeView {

    private final Composite parent;
    private final Point size;
    private final BranchTreeModel model;
    private final List menuEntries = new ArrayList();
    /**
     * Not final: enableMultiSelection ORs SWT.MULTI into it, which counts only if done before
     * initLayout builds the viewer.
     */
    private int style;
    private TreeViewer viewer;
    private Runnable defaultAction;
    /**
     * Saved by beginUpdate and restored by endUpdate; null until the first beginUpdate.
     */
    private Object[] expandedBeforeUpdate;

    BranchTreeView(Composite parent, int style, Point size, BranchTreeModel model) {
        this.parent = parent;
        this.style = style;
        this.size = size;
        this.model = model;
    }

    void enableMultiSelection() {
        style |= SWT.MULTI;
    }

    /**
     * Makes the tree, filling its GridLayout cell with size as the preferred size.
     */
    void initLayout() {
        viewer = new TreeViewer(parent, style | SWT.V_SCROLL | SWT.H_SCROLL);
        viewer.setContentProvider(model);
        viewer.setLabelProvider(model);
        GridDataFactory.fillDefaults().grab(true, true).hint(size).applyTo(getTreeControl());
        // defaultAction is read on each event, so setDefaultAction may be called before or after
        // initLayout.
        getTreeControl().addListener(SWT.DefaultSelection, event -> {
            if (defaultAction != null) {
                defaultAction.run();
            }
        });
    }

    void setLinesVisible(boolean visible) {
        getTreeControl().setLinesVisible(visible);
    }

    void setRoot(BranchTreeNode root) {
        viewer.setInput(root);
    }

    BranchTreeNode getRoot() {
        return (BranchTreeNode) viewer.getInput();
    }

    Tree getTreeControl() {
        return viewer.getTree();
    }

    Control getControl() {
        return viewer.getControl();
    }

    List getSelection() {
        // Copied into a new list, so the caller may change it without affecting the viewer's
        // selection.
        return new ArrayList(viewer.getStructuredSelection().toList());
    }

    void setSelection(Collection nodes) {
        // true makes the viewer reveal the selected nodes; nodes are matched by BranchTreeNode
        // equals, the key path, so nodes from a rebuilt tree select their counterparts.
        viewer.setSelection(new StructuredSelection(new ArrayList(nodes)), true);
    }

    void reveal(BranchTreeNode node) {
        viewer.reveal(node);
    }

    void setExpanded(BranchTreeNode node, boolean expanded) {
        viewer.setExpandedState(node, expanded);
    }

    void refresh(boolean updateLabels) {
        viewer.refresh(updateLabels);
    }

    /**
     * Keeps the expanded elements across the update: a refresh inside it drops the expansion of
     * nodes that have no children yet.
     */
    void beginUpdate() {
        expandedBeforeUpdate = viewer.getExpandedElements();
        getTreeControl().setRedraw(false);
    }

    void endUpdate() {
        // Restoring also matches by key path, so expansion survives a setRoot with freshly built
        // nodes.
        viewer.setExpandedElements(expandedBeforeUpdate);
        getTreeControl().setRedraw(true);
    }

    void setEnabled(boolean enabled) {
        getTreeControl().setEnabled(enabled);
    }

    /**
     * Whether a top-level node has children, so that the tree shows expanders.
     */
    boolean isExpandable() {
        // Uses the model's filtered children, so hidden nodes do not count; a root with two
        // groups, only one showing a ref, returns true.
        for (Object node : model.getChildren(getRoot())) {
            if (model.hasChildren(node)) {
                return true;
            }
        }
        return false;
    }

    void setDefaultAction(Runnable action) {
        defaultAction = action;
    }

    /**
     * Adds a context menu item labelled with the action's toString().
     */
    void addAction(UiAction action) {
        addPlacedAction(action, ActionPlacement.LAST);
    }

    void addPlacedAction(UiAction action, ActionPlacement placement) {
        // Text and isEnabled are read each time the menu is filled, not when the action is added.
        TreeEntry entry = (menu, refs) -> addItem(menu, action.toString(), action.isEnabled(), action::run);
        // FIRST inserts at index 0, so of two FIRST actions the one added later comes first; LAST
        // appends.
        menuEntries.add(placement == ActionPlacement.FIRST ? 0 : menuEntries.size(), entry);
    }

    void addTreeAction(TreeAction action) {
        // Enablement and run both use the refs passed to fillMenu.
        addEntry((menu, refs) -> addItem(menu, action.getText(), action.isEnabled(refs), () -> action.run(refs)));
    }

    void addEntry(TreeEntry entry) {
        menuEntries.add(entry);
    }

    void fillMenu(Menu menu, List refs) {
        // Earlier items are disposed first, because the menu is refilled each time it opens and
        // would otherwise collect duplicates.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        // Entries fill in list order, so that order is the menu's order.
        for (Object entry : menuEntries) {
            ((TreeEntry) entry).fill(menu, refs);
        }
    }

    private static void addItem(Menu menu, String text, boolean enabled, Runnable command) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(enabled);
        item.addListener(SWT.Selection, event -> command.run());
    }
}
