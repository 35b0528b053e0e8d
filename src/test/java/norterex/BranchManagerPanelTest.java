/*
 * Drives BranchManagerPanel inside a real SWT shell through a stub node source whose loadContent
 * returns the settings object itself. Each test passes a BranchContent built from short names to
 * setSettings and then inspects nodes, selection, expansion and item texts. The source gives every
 * group one "extra" child group and starts groups collapsed, which the expected child lists and
 * expansion checks rely on.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.List;
import java.util.concurrent.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.syntevo.common.gui.StateListener;

class BranchManagerPanelTest {

    /**
     * JUnit creates a new instance per test method, so each test gets its own shell, disposed
     * after it.
     */
    private final Shell shell = new Shell(Display.getDefault());

    @AfterEach
    void closeShell() {
        shell.dispose();
    }

    private BranchManagerPanel open(RefCheckModel checkModel) {
        BranchNodeSource source = new BranchNodeSource() {
            public BranchContent loadContent(Object settings) { return (BranchContent) settings; }
            public List getGroupChildren(RefGroup group) { return List.of(new RefGroup("extra")); }
            public List getRefChildren(RefItem ref) { return List.of(); }
            public boolean isInitiallyExpanded(RefGroup group) { return false; }
            public boolean isAutoCheckGroup(RefGroup group) { return true; }
        };
        shell.setLayout(new FillLayout());
        BranchManagerPanel panel = new BranchManagerPanel(source, checkModel, Comparator.comparing(Object::toString), value -> true);
        panel.createControl(shell);
        shell.open();
        return panel;
    }

    /** "g/x": remote ref x in group g, "x": local ref x, "*x": current. */
    private static BranchContent content(String... names) {
        BranchContent content = new BranchContent();
        for (String name : names) {
            // For "*main" the star is dropped and the ref becomes refs/heads/main, current and
            // without group; "alpha/x" gives group alpha and refs/remotes/alpha/x.
            String branch = name.replace("*", "");
            int slash = branch.indexOf('/');
            content.add(slash < 0 ? null : new RefGroup(branch.substring(0, slash)),
                    new GitRef(new RefName((slash < 0 ? "refs/heads/" : "refs/remotes/") + branch), null, name.startsWith("*")));
        }
        return content;
    }

    private static List<String> labels(List nodes) {
        return nodes.stream().map(node -> ((BranchTreeNode) node).getValue().toString()).toList();
    }

    private static List<BranchTreeNode> nodes(BranchManagerPanel panel, String... labels) {
        // Matches by label across the whole tree in collectAllNodes order, so a local and a remote
        // ref with the same short name would both match.
        return panel.collectAllNodes().stream().filter(node -> Arrays.asList(labels).contains(((BranchTreeNode) node).getValue().toString())).toList();
    }

    @Test
    void setSettingsShowsRefsThenSortedGroups() {
        BranchManagerPanel panel = open(null);
        List<String> heard = new ArrayList<>();
        // Records the selection at each change event, which shows how many events setSettings
        // fires.
        panel.addChangeListener(source -> heard.add(labels(panel.treeView.getSelection()).toString()));
        panel.setSettings(content("dev", "*main", "zeta/b", "alpha/y", "alpha/x"));
        // Local refs come first in input order, then groups sorted by name although "zeta" was
        // added before "alpha"; inside a group refs keep input order and the source's "extra"
        // group comes last.
        assertEquals(List.of("dev", "main", "alpha", "zeta"), labels(panel.treeView.getRoot().getChildren()));
        assertEquals(List.of("y", "x", "extra"), labels(nodes(panel, "alpha").get(0).getChildren()));
        // Loading fires exactly one change, with the current ref "main" already selected.
        assertEquals(List.of("[main]"), heard);
        panel.setSettings(null);
        assertEquals(0, panel.treeView.getTreeControl().getItemCount());
    }

    @Test
    void rebuildKeepsSelectionAndAutoChecks() {
        BranchManagerPanel panel = open(null);
        panel.setSettings(content("*main", "feature", "origin/main"));
        panel.treeView.setSelection(nodes(panel, "feature"));
        panel.treeView.setExpanded(nodes(panel, "origin").get(0), true);
        // Adding origin/new rebuilds the tree; the selected "feature" and the expanded origin
        // item, at index 2 after main and feature, both survive.
        panel.setSettings(content("*main", "feature", "origin/main", "origin/new"));
        assertEquals(List.of("feature"), labels(panel.treeView.getSelection()));
        assertTrue(panel.treeView.getTreeControl().getItem(2).getExpanded());
        // With the selected ref gone and a new local ref present, the selection here moves to
        // "renamed".
        panel.setSettings(content("*main", "renamed", "origin/main", "origin/new"));
        assertEquals(List.of("renamed"), labels(panel.treeView.getSelection()));

        Set<Object> checked = new HashSet<>();
        // The check model stores ref keys, and applyChange marks every ref of a change as checked.
        panel = open(new RefCheckModel() {
            public void addListener(StateListener listener) { }
            public boolean isChecked(RefItem ref) { return checked.contains(ref.getRefKey()); }
            public void applyChange(CheckStateChange change) { change.keySet().forEach(ref -> checked.add(((RefItem) ref).getRefKey())); }
        });
        panel.setSettings(content("main", "origin/a"));
        assertTrue(checked.isEmpty());
        panel.setSettings(content("main", "origin/a", "origin/b"));
        // Only the ref that is new since the previous load of the auto-check group is checked, and
        // its group is expanded; origin sits at index 1 after the single local ref.
        assertEquals(Set.of(new RefName("refs/remotes/origin/b")), checked);
        TreeItem origin = panel.treeView.getTreeControl().getItem(1);
        assertTrue(origin.getExpanded());
        assertEquals("[x] b", origin.getItem(1).getText());
    }

    @Test
    void selectionBusyHintConfirmAndSorting() {
        BranchManagerPanel panel = open(null);
        panel.setSettings(content("b", "*a", "origin/x", "upstream/y"));
        panel.treeView.setSelection(nodes(panel, "a", "origin"));
        assertEquals("[a]", panel.getSelectedItems().toString());
        assertEquals(Set.of(new RefGroup("origin")), panel.getSelectedRefs());
        assertEquals(Set.of(new RefGroup("origin"), new RefGroup("upstream")), panel.getSelectedSubtreeRefs());

        panel.setBusy(true);
        assertNotNull(panel.getControl().getCursor());
        panel.setBusy(false);
        assertNull(panel.getControl().getCursor());
        // setBusy from a pool thread fails with SWTException, wrapped by the future in
        // ExecutionException, since SWT widgets may only be touched on the UI thread.
        assertInstanceOf(SWTException.class, assertThrows(ExecutionException.class,
                () -> CompletableFuture.runAsync(() -> panel.setBusy(true)).get()).getCause());

        List<String> ran = new ArrayList<>();
        // An unknown branch is not selected and its runnable never reaches ran.
        assertFalse(panel.selectBranchAndRun("unknown", "Hint", () -> ran.add("unknown")));
        assertTrue(panel.selectBranchAndRun("origin", "Hint", () -> ran.add("origin")));
        Tree tree = panel.treeView.getTreeControl();
        assertTrue(tree.getItem(2).getExpanded());
        // The hint shows as a Label in the first child shell of the test shell.
        Label hint = (Label) shell.getShells()[0].getChildren()[0];
        assertEquals("Hint", hint.getText());
        hint.notifyListeners(SWT.MouseDown, new Event());

        ManagerAction action = new ManagerAction() {
        };
        // The runner is not called here; it receives the selected refs only once a default
        // selection event reaches the tree, after "x" is selected.
        panel.confirmAndRun(action, (what, refs) -> ran.add(what == action ? refs.toString() : "?"));
        panel.treeView.setSelection(nodes(panel, "x"));
        tree.notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals(List.of("origin", "[x]"), ran);

        ReviewSettings settings = new ReviewSettings();
        panel.bindPreferences(settings, settings);
        settings.setRefSorting(true);
        // With ref sorting on, local refs are sorted too, so "a" now precedes "b".
        assertEquals(List.of("a", "b", "origin", "upstream"), labels(panel.treeView.getRoot().getChildren()));
        shell.dispose();
        // The test fails if changing the setting after the shell is disposed throws.
        settings.setRefSorting(true);
    }

    @Test
    void refreshFailsOnForeignSelection() {
        BranchManagerPanel panel = open(null);
        panel.setSettings(content("*main"));
        // Emptying the root's children leaves the selection pointing at nodes no longer in the
        // tree, which refresh reports as a ConsistencyException.
        panel.treeView.getRoot().setChildren(List.of());
        assertThrows(ConsistencyException.class, panel::refresh);
    }
}
