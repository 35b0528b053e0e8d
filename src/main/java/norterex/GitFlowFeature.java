package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Action that configures or switches off Git-Flow for the selected repository.
 */
public final class GitFlowFeature extends RepositoryAction {
    private final CommandSupport flowConfig;
    private final com.syntevo.common.gui.GuiContext window;

    public GitFlowFeature(
            SelectionProvider var1,
            AppContext var2,
            CommandSupport var3,
            com.syntevo.common.gui.GuiContext var4) {
        super(var1, var2);
        flowConfig = var3;
        window = var4;
        // Registers on the selection so enablement follows selection changes.
        var1.addListener(this);
    }

    /**
     * Enabled only when a repository is selected and it is not bare.
     */
    protected boolean isConfigurable(@NotNull SelectionProvider var1) {
        RepositoryInfo var2 = var1.getRepositoryInfo();
        return var2 != null && !var2.isBare();
    }

    /**
     * Passes itself both as the owner and as the action of the check task.
     */
    protected void runSetup(@NotNull SelectionProvider var1) {
        Set var2 = var1.getSelectedRepositories();
        GitFlowRepoCheck var3 = new GitFlowRepoCheck(
                this,
                var2,
                var1,
                super.context,
                flowConfig,
                this
        );
        var3.start();
    }

    /**
     * Asks whether to change or remove an existing configuration. "Change Configuration" is the
     * default button. The secondary choice removes the Git-Flow configuration.
     */
    void askReconfigure(LoadedRepository var1, GitFlowConfig var2) {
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
        dialog.show(new GitFlowPromptHandler(this, var1, var2));
    }

    /**
     * Offers the names of all local branches as choices in the configuration dialog. On OK,
     * GitFlowConfigureTask writes the result.
     */
    final void configureRepository(LoadedRepository var1, GitFlowConfig var2) {
        ArrayList var3 = new ArrayList();
        Iterator var4 = var1.getRefs().getLocalBranches().iterator();

        while (var4.hasNext()) {
            LocalBranch var5 = (LocalBranch) var4.next();
            var3.add(var5.getName());
        }

        GitFlowConfigDialog var6 = new GitFlowConfigDialog(
                var2,
                var3,
                window,
                super.context
                        .getMainWindow()
        );
        var6.open(new GitFlowConfigureTask(this, var6, var1));
    }

    @Override
    protected boolean isEnabled(ActionContext var1) {
        return isConfigurable((SelectionProvider) var1);
    }

    @Override
    protected void perform(Object var1) {
        runSetup((SelectionProvider) var1);
    }
}
