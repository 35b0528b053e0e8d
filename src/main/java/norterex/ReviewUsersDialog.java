/*
 * Shows a repository's review users in a three-column table with Add, Edit and Remove buttons
 * beside it. The list is copied from the database when the dialog is built, and all edits change
 * only that copy, which the table shows live. Add and Edit open a nested dialog that hosts an edit
 * page for one user and puts a new user into the copy on its OK. OK of the outer dialog passes the
 * edited list to ReviewUserList.deleteObsolete and closes only if that does not throw.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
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
 * The users of a repository's review database in a table, to add, edit and remove; OK saves them.
 */
public final class ReviewUsersDialog extends Dialog {

    private final ReviewDatabase database;
    private final List<ReviewUser> users;
    private TableViewer viewer;

    public ReviewUsersDialog(DialogOwner owner, Repository repository) {
        super(owner.getShell());
        database = new ReviewDatabase(repository);
        // A new ArrayList, so adding and removing rows here does not touch the list that getUsers
        // returned.
        users = new ArrayList<>(ReviewUserList.fromServer(database).getUsers());
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Review Users");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        ((GridLayout) area.getLayout()).numColumns = 2;
        viewer = new TableViewer(area, SWT.BORDER | SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        // The table spans four rows, so the three buttons stack beside it.
        viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4));
        for (TextColumn column : List.of(new NameColumn(), new EmailColumn(), new AliasesColumn())) {
            TableViewerColumn tableColumn = new TableViewerColumn(viewer, SWT.NONE);
            tableColumn.getColumn().setText(column.getTitle());
            tableColumn.getColumn().setWidth(180);
            tableColumn.setLabelProvider(column);
        }
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        // ArrayContentProvider shows the users list itself, so after each change of the list a
        // viewer.refresh is enough to show it.
        viewer.setInput(users);
        viewer.addDoubleClickListener(event -> editSelected());
        // A null user means a new one; the nested dialog adds it to users when its OK applies the
        // page.
        addButton(area, "Add...", () -> new UserDialog(null).open());
        addButton(area, "Edit...", this::editSelected);
        addButton(area, "Remove", () -> {
            // With nothing selected the first element is null, and removing null from a list
            // without nulls just returns false, so the button then does nothing.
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
            new UserDialog(user).open();
        }
    }

    @Override
    protected void okPressed() {
        try {
            // When this throws, the error is shown and the dialog stays open with the edits kept,
            // because super.okPressed is skipped.
            ReviewUserList.deleteObsolete(ReviewUserList.of(users), database);
            super.okPressed();
        } catch (OperationException e) {
            MessageDialog.openError(getShell(), e.getMessage(), e.getDetails());
        }
    }

    /**
     * Hosts the edit page of one user, or of a new user (null) that joins the list on OK.
     */
    private final class UserDialog extends Dialog implements DialogListener {

        /**
         * Null when a new user is being added.
         */
        private final ReviewUser user;
        private final EditDialogPage page;
        private Label errorLabel;

        UserDialog(ReviewUser user) {
            super(ReviewUsersDialog.this.getShell());
            this.user = user;
            page = new AliasEditPage("Review User", user == null ? "Add User" : "Edit User", this);
        }

        @Override
        protected void configureShell(Shell shell) {
            super.configureShell(shell);
            shell.setText(page.name);
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            Composite area = (Composite) super.createDialogArea(parent);
            WrappingLabel.create(page.title + "\n\n" + page.description, null, 450, area);
            // Red label, empty at first, that validationChanged fills with the current failure
            // message.
            errorLabel = WrappingLabel.create("", area.getDisplay().getSystemColor(SWT.COLOR_RED), 450, area);
            page.createControl(area);
            return area;
        }

        @Override
        protected Control createContents(Composite parent) {
            // The page is loaded only after super.createContents has built the button bar, so the
            // OK button already exists when validationChanged calls getButton(OK).
            Control contents = super.createContents(parent);
            List<ReviewUser> otherUsers = new ArrayList<>(users);
            // The page gets every user but the edited one; for a new user the user is null and
            // nothing is removed.
            otherUsers.remove(user);
            page.load(user, otherUsers);
            return contents;
        }

        @Override
        public void validationChanged(ValidationException failure) {
            errorLabel.setText(failure == null ? "" : StringUtil.nullToEmpty(failure.getMessage()));
            // OK is enabled exactly when there is no failure.
            getButton(OK).setEnabled(failure == null);
        }

        @Override
        protected void okPressed() {
            // The callback adds the item only if the list does not already hold it, so an edited
            // user is not added twice, and then refreshes the table.
            page.applyItem(user, item -> {
                if (!users.contains(item)) {
                    users.add((ReviewUser) item);
                }
                viewer.refresh();
            });
            super.okPressed();
        }
    }
}
