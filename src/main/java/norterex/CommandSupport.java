package norterex;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * The command runner. A command runs at once on the UI thread, then its callback with the main
 * window; a git failure is shown to the user as a message.
 */
public class CommandSupport extends SessionFactory implements ProgressListener, CompletionCallback {

    private final DialogOwner mainWindow;
    private final ProgressMonitor monitor;
    private final CommandOptions options = new CommandOptions();

    public CommandSupport(DialogOwner mainWindow, ProgressMonitor monitor) {
        this.mainWindow = mainWindow;
        this.monitor = monitor;
    }

    public void execute(RepositoryCommand command, CommandTitle title) {
        try {
            UiCallback callback = command.run(this, options, monitor, this, this);
            if (callback != null) {
                callback.onDone(mainWindow);
            }
        } catch (GitException e) {
            showError(title.toString(), e);
        }
    }

    void showError(String title, GitException e) {
        MessageDialog.openError(mainWindow.getShell(), title, e.getMessage());
    }
}
