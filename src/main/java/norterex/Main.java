/*
 * main checks with git that the directory is a repository, builds the window and runs the SWT
 * event loop until the shell is disposed. The constructor wires the shared selection, command
 * runner, context and review sync into the menu actions. refresh reloads refs into a
 * LoadedRepository that the branch panel shows, and Main itself supplies the tree's content
 * through loadContent. Messages and errors from jobs come back through setMessage and showError,
 * which post to the UI thread.
 */
package norterex;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import com.syntevo.common.gui.GuiContext;

/**
 * The program's start: a window on one Git repository with its branch tree, a status line for
 * job messages and errors, and a menu of the program's actions.
 */
public final class Main implements DialogOwner, GuiContext, ProgressMonitor, JobCallback, BranchNodeSource {

    final Display display = Display.getDefault();
    final Shell shell = new Shell(display);
    final Label status;
    private final Repository repository;
    private final ReviewSettings settings = new ReviewSettings();
    private final SelectionProvider selection;
    private final BranchManagerPanel panel;
    /**
     * Starts false and is flipped on each sync notification, so the first marks the panel busy and
     * the second clears it.
     */
    private boolean busy;

    Main(Repository repository) {
        this.repository = repository;
        selection = new SelectionProvider(repository);
        CommandSupport runner = new CommandSupport(this, this);
        AppContext context = new AppContext(this, runner, new FinishSettings());
        ReviewSyncAction syncAction = new ReviewSyncAction(settings, new JobContext(repository, this));
        shell.setText(ProductInfo.getName() + " - " + repository.getDirectory());
        shell.setLayout(new GridLayout());
        // Nodes are ordered by their string form and the last argument lets every node through;
        // Main is the source of the tree's content.
        panel = new BranchManagerPanel(this, null, Comparator.comparing(Object::toString), value -> true);
        panel.createControl(shell).setLayoutData(new GridData(GridData.FILL_BOTH));
        panel.bindPreferences(settings, settings);
        status = new Label(shell, SWT.NONE);
        status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The sync job tells its listeners once when it starts and once when it ends.
        syncAction.addListener(source -> display.asyncExec(() -> panel.setBusy(busy = !busy)));

        Menu bar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(bar);
        MenuItem header = new MenuItem(bar, SWT.CASCADE);
        header.setText("&Repository");
        Menu menu = new Menu(shell, SWT.DROP_DOWN);
        header.setMenu(menu);
        // addItem keeps each action as its item's data, so the Show listener below can find it.
        addItem(menu, "Configure Git-Flow...", new GitFlowFeature(selection, context, runner, this));
        addItem(menu, "Finish Feature...", new FinishFeatureAction(selection, context));
        addItem(menu, "Sync Review Database", new UiAction() {
            public boolean isEnabled() {
                return syncAction.isEnabled();
            }

            public void run() {
                syncAction.run(Main.this);
            }
        });
        addItem(menu, "Review Users...", new UiAction() {
            public boolean isEnabled() {
                return true;
            }

            public void run() {
                new ReviewUsersDialog(Main.this, repository).open();
            }
        });
        new MenuItem(menu, SWT.SEPARATOR);
        // Check items start from the settings and write each new selection straight back into
        // them.
        addCheckItem(menu, "Sort Refs", settings.isRefSorting(), settings::setRefSorting);
        addCheckItem(menu, "Review Enabled", settings.isReviewEnabled(), settings::setReviewEnabled);
        // Enablement is recomputed every time the menu opens, only for items carrying a UiAction;
        // separators and check items have no such data.
        menu.addListener(SWT.Show, event -> {
            for (MenuItem item : menu.getItems()) {
                if (item.getData() instanceof UiAction action) {
                    item.setEnabled(action.isEnabled());
                }
            }
        });

        // Fills the tree before the shell opens; refresh uses none of its arguments.
        refresh(repository, RefreshScope.ALL, true);
        shell.setSize(600, 500);
        shell.open();
    }

    public static void main(String[] args) {
        // Without an argument the current directory is used.
        File directory = new File(args.length > 0 ? args[0] : ".");
        try {
            // rev-parse --git-dir fails outside a Git repository, which ends the program with exit
            // code 1 before any window is made.
            new GitSession(directory).run("rev-parse", "--git-dir");
        } catch (GitException e) {
            System.err.println("Not a Git repository: " + directory + " (" + e.getMessage() + ")");
            System.exit(1);
        }
        Main main = new Main(new Repository(directory));
        // Dispatches pending events and sleeps when none are left, until the window is closed.
        while (!main.shell.isDisposed()) {
            if (!main.display.readAndDispatch()) {
                main.display.sleep();
            }
        }
    }

    private static void addItem(Menu menu, String text, UiAction action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setData(action);
        item.addListener(SWT.Selection, event -> action.run());
    }

    private static void addCheckItem(Menu menu, String text, boolean checked, Consumer<Boolean> setter) {
        MenuItem item = new MenuItem(menu, SWT.CHECK);
        item.setText(text);
        item.setSelection(checked);
        item.addListener(SWT.Selection, event -> setter.accept(item.getSelection()));
    }

    @Override
    public Shell getShell() {
        return shell;
    }

    /**
     * Reloads the repository into the branch tree and tells the actions of the change.
     */
    @Override
    public void refresh(RepositoryRoot root, RefreshScope scope, boolean reloadRefs) {
        // Each refresh opens a new session and reads refs and config anew; the selection then
        // tells its listeners that enablement may have changed.
        panel.setSettings(new LoadedRepository(repository, repository.openSession()));
        selection.fireChanged(selection);
    }

    @Override
    public void setMessage(String message) {
        // asyncExec runs the update on the UI thread, so callers on other threads work too.
        display.asyncExec(() -> status.setText(message));
    }

    @Override
    public void showError(String message, String details) {
        // With details, the label shows message and details joined by a space.
        display.asyncExec(() -> status.setText(details == null ? message : message + " " + details));
    }

    /**
     * Local branches at the top level, remote branches grouped by remote.
     */
    @Override
    public BranchContent loadContent(Object loadedRepository) {
        BranchContent content = new BranchContent();
        for (Object branch : ((LoadedRepository) loadedRepository).getLocalBranches()) {
            content.add(null, (RefItem) branch);
        }
        for (Object branch : ((LoadedRepository) loadedRepository).getRemoteBranches()) {
            // Example: refs/remotes/origin/feature/x gives origin/feature/x and the group origin;
            // the name needs a '/' after the remote.
            String remoteAndBranch = ((GitRef) branch).getName().toString().substring("refs/remotes/".length());
            content.add(new RefGroup(remoteAndBranch.substring(0, remoteAndBranch.indexOf('/'))), (RefItem) branch);
        }
        return content;
    }

    /**
     * Groups and refs have no children of their own; every group starts expanded and none
     * auto-checks.
     */
    @Override
    public List getGroupChildren(RefGroup group) {
        return List.of();
    }

    @Override
    public List getRefChildren(RefItem ref) {
        return List.of();
    }

    @Override
    public boolean isInitiallyExpanded(RefGroup group) {
        return true;
    }

    @Override
    public boolean isAutoCheckGroup(RefGroup group) {
        return false;
    }
}
