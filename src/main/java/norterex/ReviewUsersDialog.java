package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.syntevo.common.gui.WrappingLabel;

/**
 * The review users of a repository's review database in a table; users are added, edited and
 * removed here and the list is saved on OK.
 */
public final class ReviewUsersDialog extends Dialog {

    private final ReviewDatabase database;
    private final List<ReviewUser> users;
    private TableViewer viewer;

    public ReviewUsersDialog(DialogOwner owner, Repository repository) {
        super(owner.getShell());
        database = new ReviewDatabase(repository);
        users = new ArrayList<>(ReviewUserList.fromServer(database).getUsers());
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Review Users");
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).numColumns = 2;
        viewer = new TableViewer(area, SWT.BORDER | SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4);
        tableData.heightHint = 250;
        viewer.getTable().setLayoutData(tableData);
        for (TextColumn column : List.of(new NameColumn(), new EmailColumn(), new AliasesColumn())) {
            TableViewerColumn tableColumn = new TableViewerColumn(viewer, SWT.NONE);
            tableColumn.getColumn().setText(column.getTitle());
            tableColumn.getColumn().setWidth(180);
            tableColumn.setLabelProvider(column);
        }
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(users);
        viewer.addDoubleClickListener(event -> editSelected());
        addButton(area, "Add...", () -> edit(null));
        addButton(area, "Edit...", this::editSelected);
        addButton(area, "Remove", () -> {
            users.remove(viewer.getStructuredSelection().getFirstElement());
            viewer.refresh();
        });
        return area;
    }

    private static void addButton(Composite parent, String text, Runnable action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        button.addListener(SWT.Selection, event -> action.run());
    }

    private void editSelected() {
        ReviewUser user = (ReviewUser) viewer.getStructuredSelection().getFirstElement();
        if (user != null) {
            edit(user);
        }
    }

    /**
     * Opens the user edit page on user, or on a new user when null.
     */
    private void edit(ReviewUser user) {
        UserDialog dialog = new UserDialog(user);
        if (dialog.open() == OK) {
            if (user == null) {
                users.add(dialog.result);
            }
            viewer.refresh();
        }
    }

    @Override
    protected void okPressed() {
        try {
            ReviewUserList.deleteObsolete(ReviewUserList.of(users), database);
            super.okPressed();
        } catch (OperationException e) {
            MessageDialog.openError(getShell(), "Review Users", e.getMessage() + "\n\n" + e.getDetails());
        }
    }

    private final class UserDialog extends Dialog implements DialogListener {

        private final ReviewUser user;
        private final EditDialogPage page;
        private Label errorLabel;
        private ReviewUser result;

        UserDialog(ReviewUser user) {
            super(ReviewUsersDialog.this.getShell());
            this.user = user;
            page = new AliasEditPage("Review User", user == null ? "Add User" : "Edit User", this);
        }

        @Override
        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText(page.getName());
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            Composite area = (Composite) super.createDialogArea(parent);
            Label title = new Label(area, SWT.NONE);
            title.setText(page.getTitle());
            title.setFont(JFaceResources.getBannerFont());
            WrappingLabel.create(page.getDescription(), null, 450, area);
            errorLabel = WrappingLabel.create("", area.getDisplay().getSystemColor(SWT.COLOR_RED), 450, area);
            page.createControl(area).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            return area;
        }

        @Override
        protected Control createContents(Composite parent) {
            Control contents = super.createContents(parent);
            List<ReviewUser> otherUsers = new ArrayList<>(users);
            otherUsers.remove(user);
            page.load(user, otherUsers);
            return contents;
        }

        @Override
        public void validationChanged(ValidationException failure) {
            errorLabel.setText(failure == null ? "" : StringUtil.nullToEmpty(failure.getMessage()));
            getButton(OK).setEnabled(failure == null);
        }

        @Override
        protected void okPressed() {
            page.applyItem(user, item -> result = (ReviewUser) item);
            super.okPressed();
        }
    }
}
