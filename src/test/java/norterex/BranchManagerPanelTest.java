package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.syntevo.common.gui.ListenerList;
import com.syntevo.common.gui.StateListener;

class BranchManagerPanelTest {

    private final List<Shell> shells = new ArrayList<>();

    @AfterEach
    void closeShells() {
        shells.forEach(Shell::dispose);
    }

    private BranchManagerPanel open(RefCheckModel checkModel) {
        BranchNodeSource source = new BranchNodeSource() {
            public BranchContent loadContent(Object settings) {
                return (BranchContent) settings;
            }

            public List getGroupChildren(RefGroup group) {
                return group.getName().equals("alpha") ? List.of(new RefGroup("extra")) : List.of();
            }

            public List getRefChildren(RefItem ref) {
                return List.of();
            }

            public boolean isInitiallyExpanded(RefGroup group) {
                return false;
            }

            public boolean isAutoCheckGroup(RefGroup group) {
                return true;
            }
        };
        Shell shell = new Shell(Display.getDefault());
        shells.add(shell);
        shell.setLayout(new FillLayout());
        BranchManagerPanel panel = new BranchManagerPanel(source, checkModel, Comparator.comparing(Object::toString), value -> true);
        panel.createControl(shell);
        shell.open();
        return panel;
    }

    /** "group/name" is a remote ref in that group, "name" a local one, "*" marks the current ref. */
    private static BranchContent content(String... names) {
        BranchContent content = new BranchContent();
        for (String name : names) {
            String branch = name.replace("*", "");
            int slash = branch.indexOf('/');
            content.add(slash < 0 ? null : new RefGroup(branch.substring(0, slash)),
                    new GitRef(new RefName((slash < 0 ? "refs/heads/" : "refs/remotes/") + branch), new CommitId("0"), name.startsWith("*")));
        }
        return content;
    }

    private static List<String> labels(List nodes) {
        return nodes.stream().map(node -> ((BranchTreeNode) node).getValue().toString()).toList();
    }

    private static BranchTreeNode node(BranchManagerPanel panel, String label) {
        return (BranchTreeNode) panel.collectAllNodes().stream()
                .filter(node -> ((BranchTreeNode) node).getValue().toString().equals(label)).findFirst().get();
    }

    @Test
    void setSettingsShowsUngroupedRefsThenSortedGroupsAndSelectsCurrent() {
        BranchManagerPanel panel = open(null);
        List<String> heard = new ArrayList<>();
        panel.addChangeListener(source -> heard.add(labels(panel.treeView.getSelection()).toString()));
        panel.setSettings(content("dev", "*main", "zeta/b", "alpha/y", "alpha/x"));

        BranchTreeNode root = panel.treeView.getRoot();
        assertEquals(List.of("dev", "main", "alpha", "zeta"), labels(root.getChildren()));
        assertEquals(List.of("y", "x", "extra"), labels(node(panel, "alpha").getChildren()));
        assertEquals("main", panel.treeView.getTreeControl().getItem(1).getText());
        assertEquals(List.of("[main]"), heard);

        panel.setSettings(null);
        assertEquals(0, panel.treeView.getTreeControl().getItemCount());
    }

    @Test
    void rebuildKeepsSelectedRefsFollowsRenamedRefAndAutoChecksNewRef() {
        BranchManagerPanel panel = open(null);
        panel.setSettings(content("*main", "feature", "origin/main"));
        panel.treeView.setSelection(List.of(node(panel, "feature")));
        panel.setSettings(content("*main", "feature", "origin/main", "origin/new"));
        assertEquals(List.of("feature"), labels(panel.treeView.getSelection()));
        panel.setSettings(content("*main", "renamed", "origin/main", "origin/new"));
        assertEquals(List.of("renamed"), labels(panel.treeView.getSelection()));

        Set<Object> checked = new HashSet<>();
        ListenerList checkListeners = new ListenerList();
        BranchManagerPanel checking = open(new RefCheckModel() {
            public void addListener(StateListener listener) {
                checkListeners.add(listener);
            }

            public boolean isChecked(RefItem ref) {
                return checked.contains(ref.getRefKey());
            }

            public void applyChange(CheckStateChange change) {
                change.forEach((ref, on) -> assertTrue(!(Boolean) on || checked.add(((RefItem) ref).getRefKey())));
                checkListeners.fireChanged(this);
            }
        });
        checking.setSettings(content("main", "origin/a"));
        assertTrue(checked.isEmpty());
        checking.setSettings(content("main", "origin/a", "origin/b"));
        assertEquals(Set.of(new RefName("refs/remotes/origin/b")), checked);
        Tree tree = checking.treeView.getTreeControl();
        assertTrue(tree.getItem(1).getExpanded());
        assertEquals("[x] b", tree.getItem(1).getItem(1).getText());
    }

    @Test
    void selectionQueriesBusyOverlayAndRefSortingPreference() throws Exception {
        BranchManagerPanel panel = open(null);
        panel.setSettings(content("b", "*a", "origin/x", "upstream/y"));
        panel.treeView.setSelection(List.of(node(panel, "a"), node(panel, "origin")));
        assertEquals(List.of("a"), panel.getSelectedItems().stream().map(Object::toString).toList());
        assertEquals(Set.of(new RefGroup("origin")), panel.getSelectedRefs());
        assertEquals(Set.of(new RefGroup("origin"), new RefGroup("upstream")), panel.getSelectedSubtreeRefs());

        panel.setBusy(true);
        assertNotNull(panel.getControl().getCursor());
        panel.setBusy(false);
        assertNull(panel.getControl().getCursor());
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                panel.setBusy(true);
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        worker.start();
        worker.join();
        assertInstanceOf(SWTException.class, failure.get());

        ReviewSettings settings = new ReviewSettings();
        panel.bindPreferences(settings, settings);
        settings.setRefSorting(true);
        assertEquals(List.of("a", "b", "origin", "upstream"), labels(panel.treeView.getRoot().getChildren()));
        settings.setRefSorting(false);
        assertEquals(List.of("b", "a", "origin", "upstream"), labels(panel.treeView.getRoot().getChildren()));
        shells.get(0).dispose();
        settings.setRefSorting(true);
    }

    @Test
    void selectBranchAndRunShowsHintAndConfirmRunsManagerAction() {
        BranchManagerPanel panel = open(null);
        panel.setSettings(content("*main", "origin/x"));
        boolean[] ran = {false};
        assertFalse(panel.selectBranchAndRun("unknown", "Pick one", () -> ran[0] = true));
        assertTrue(panel.selectBranchAndRun("origin", "Pick one", () -> ran[0] = true));
        assertTrue(panel.treeView.getTreeControl().getItem(1).getExpanded());
        Label hint = (Label) shells.get(0).getShells()[0].getChildren()[0];
        assertEquals("Pick one", hint.getText());
        hint.notifyListeners(SWT.MouseDown, new Event());
        assertTrue(ran[0]);

        ManagerAction action = new ManagerAction() {
        };
        List<Object> performed = new ArrayList<>();
        panel.confirmAndRun(action, (what, refs) -> performed.addAll(List.of(what, refs.toString())));
        panel.treeView.setSelection(List.of(node(panel, "x")));
        panel.treeView.getTreeControl().notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals(List.of(action, "[x]"), performed);
    }

    @Test
    void refreshFailsWhenSelectionIsNotInTree() {
        BranchManagerPanel panel = open(null);
        panel.setSettings(content("*main"));
        panel.treeView.getRoot().setChildren(List.of());
        ConsistencyException failure = assertThrows(ConsistencyException.class, panel::refresh);
        assertTrue(failure.getMessage().contains("refs/heads/main"), failure.getMessage());
    }
}
