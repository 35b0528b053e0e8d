/*
 * Action that starts Git-Flow setup for the selected repository. It is enabled only when the
 * selection has repository info for a non-bare repository. Performing it starts a
 * GitFlowRepoCheck, which calls back into askReconfigure when the repository already has a
 * Git-Flow config, or into configureRepository otherwise. askReconfigure offers a choice whose
 * handler either calls configureRepository or switches Git-Flow off. configureRepository opens the
 * config dialog with the local branch names and runs GitFlowConfigureTask on OK.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.GuiContext;

public final class GitFlowFeature extends RepositoryAction {
    private final CommandSupport commandRunner;
    private final GuiContext window;

    public GitFlowFeature(
            SelectionProvider selection,
            AppContext context,
            CommandSupport commandRunner,
            GuiContext window) {
        super(selection, context);
        this.commandRunner = commandRunner;
        this.window = window;
        // The action registers itself as a listener on the same selection it passed to the
        // superclass.
        selection.addListener(this);
    }

    protected boolean isConfigurable(@NotNull SelectionProvider selection) {
        RepositoryInfo info = selection.getRepositoryInfo();
        // Missing repository info disables the action, as does a bare repository.
        return info != null && !info.isBare();
    }

    protected void runSetup(@NotNull SelectionProvider selection) {
        Set repositories = selection.getSelectedRepositories();
        // This feature is passed twice: as the owner that receives the callbacks, and as the
        // UiAction given to the task.
        GitFlowRepoCheck check = new GitFlowRepoCheck(
                this,
                repositories,
                selection,
                super.context,
                commandRunner,
                this
        );
        check.start();
    }

    void askReconfigure(LoadedRepository repository, GitFlowConfig config) {
        DialogOwner dialogParent = super.context
                .getMainWindow();
        String title = "Configure Git-Flow";
        String message = "Do you want to change or switch-off the Git-Flow configuration?";
        String footerText = "Git-Flow is already configured for this repository. You may change the Git-Flow configuration or switch-off the Git-Flow features. In both cases, the file ~/.git/config will be modified accordingly.";
        String openButtonText = "Change Configuration";
        String switchOffButtonText = "Switch-Off Git-Flow";
        boolean openDefault = true;
        boolean yesSwitchOff = false;
        ChoiceDialog dialog = ChoiceDialog.create(
                title,
                message,
                footerText,
                openButtonText,
                switchOffButtonText,
                openDefault,
                yesSwitchOff,
                dialogParent
        );
        // The primary choice calls configureRepository with the existing config. The secondary
        // choice runs the switch-off command.
        dialog.show(new GitFlowPromptHandler(this, repository, config));
    }

    final void configureRepository(LoadedRepository repository, GitFlowConfig config) {
        // Local branch names, in the order getLocalBranches returns them, handed to the dialog.
        ArrayList branchNames = new ArrayList();
        Iterator branches = repository.getRefs().getLocalBranches().iterator();

        while (branches.hasNext()) {
            LocalBranch branch = (LocalBranch) branches.next();
            branchNames.add(branch.getName());
        }

        GitFlowConfigDialog dialog = new GitFlowConfigDialog(
                config,
                branchNames,
                window,
                super.context
                        .getMainWindow()
        );
        dialog.open(new GitFlowConfigureTask(this, dialog, repository));
    }

    @Override
    protected boolean isEnabled(ActionContext selection) {
        // The context must be a SelectionProvider, or the cast throws ClassCastException.
        return isConfigurable((SelectionProvider) selection);
    }

    @Override
    protected void perform(Object selection) {
        // Same cast as in isEnabled. The selection is then handed to runSetup.
        runSetup((SelectionProvider) selection);
    }
}
