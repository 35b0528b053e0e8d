/*
 * Collects the feature-finish choices and turns them into a FinishFeatureOperation. The two check
 * boxes start from the rebase flag passed in and the shared FinishSettings. OK copies both back
 * into those settings, so the next finish starts from the same choices, and createOperation reads
 * them from the dialog's state.
 */
package norterex;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks how to finish a feature: whether to rebase it onto the development branch first and whether
 * to keep its branch. OK stays disabled while the Git-Flow configuration is not valid.
 */
public class FinishFeatureDialog extends Dialog {

    private final LocalBranch featureBranch;
    private final boolean valid;
    private final String branchName;
    private final GitFlowConfig config;
    private final FinishSettings settings;
    private final DialogOwner owner;
    private Button rebaseButton;
    private Button keepButton;
    /**
     * Starts as the constructor's rebase argument and becomes the check box's state on OK.
     */
    private boolean rebase;

    public FinishFeatureDialog(LocalBranch featureBranch, Object preferences, boolean valid, String branchName,
            boolean rebase, Object finishOptions, GitFlowConfig config, FinishSettings settings, Object history,
            Object messages, DialogOwner owner) {
        super(owner.getShell());
        this.featureBranch = featureBranch;
        this.valid = valid;
        this.branchName = branchName;
        this.rebase = rebase;
        this.config = config;
        this.settings = settings;
        this.owner = owner;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Finish Feature");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        String develop = config.getDevelop();
        // When the configuration is not valid the label says so instead of describing the merge;
        // the check boxes are still shown.
        new Label(area, SWT.NONE).setText(valid
                ? "Finish feature '" + branchName + "': merge '" + featureBranch.getDisplayName() + "' into '" + develop + "'."
                : "The Git-Flow branches are missing: configure Git-Flow first.");
        rebaseButton = new Button(area, SWT.CHECK);
        rebaseButton.setText("Rebase onto '" + develop + "' first");
        rebaseButton.setSelection(rebase);
        keepButton = new Button(area, SWT.CHECK);
        keepButton.setText("Keep the feature branch");
        keepButton.setSelection(settings.keepBranch);
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // Runs after super so the OK button exists; disabling it keeps an invalid configuration
        // from reaching okPressed.
        getButton(OK).setEnabled(valid);
    }

    @Override
    protected void okPressed() {
        // Read before super.okPressed closes the dialog and disposes the check boxes.
        rebase = settings.rebase = rebaseButton.getSelection();
        settings.keepBranch = keepButton.getSelection();
        super.okPressed();
    }

    public void open(DialogCallback callback) {
        if (open() == OK) {
            // open() blocks until the dialog closes; the callback runs only on OK, not on cancel.
            callback.onOk();
        }
    }

    public GitFlowOperation createOperation(LoadedRepository repository, GitFlowConfig config, LocalBranch feature) {
        // Called before OK, the operation gets the constructor's rebase flag and the settings'
        // current keepBranch.
        return new FinishFeatureOperation(repository, config, feature, rebase, settings.keepBranch,
                new FastForwardConfirmation("Finish Feature", owner));
    }
}
