/*
 * Offers the Git-Flow feature finish for the selected repository. isEnabled opens a short-lived
 * session and enables the action only when the current branch carries the feature prefix. perform
 * repeats that check inside a command, loads the Git-Flow config, current branch and finish
 * settings into this action's fields, and returns a FeatureStartListener built with the feature's
 * short name and the chosen finish mode.
 */
package norterex;

/**
 * Finishes the current feature branch. Enabled when Git-Flow is configured and the current branch
 * has the feature prefix.
 */
public class FinishFeatureAction extends RepositoryAction {

    LoadedRepository repository;
    GitFlowConfig flowConfig;
    LocalBranch featureBranch;
    FinishSettings finishOptions;

    public FinishFeatureAction(SelectionProvider selection, AppContext context) {
        super(selection, context);
        selection.addListener(this);
    }

    @Override
    protected boolean isEnabled(ActionContext selection) {
        Repository root = selectedRepository(selection);
        // The session is closed in the finally block, so a failing lookup still releases it.
        GitSession session = context.getCommandRunner().openSession(root);
        try {
            return featureName(new LoadedRepository(root, session)) != null;
        } finally {
            session.close();
        }
    }

    /**
     * Loads the repository in a command whose result opens the finish dialog.
     */
    @Override
    protected void perform(Object selection) {
        Repository root = selectedRepository(selection);
        context.getCommandRunner().execute(new SingleRepositoryCommand(root) {
            @Override
            protected UiCallback executeFor(RepositoryRoot ignored, GitSession session, CommandOptions options,
                    ProgressMonitor monitor, ProgressListener listener, CompletionCallback callback) {
                // The branch is checked again here because it may have changed since the action
                // was enabled; the fields are filled before the listener is built from this
                // action.
                repository = new LoadedRepository(root, session);
                String name = featureName(repository);
                if (name == null) {
                    throw new GitException("The current branch is no Git-Flow feature branch.");
                }
                flowConfig = repository.getGitFlowConfig();
                featureBranch = repository.getCurrentBranch();
                finishOptions = context.settingsProvider.getSettings(repository, context.getMainWindow());
                FinishMode mode = finishOptions.rebase ? FinishMode.REBASE : FinishMode.MERGE;
                return new FeatureStartListener(FinishFeatureAction.this, name, mode);
            }
        }, new CommandTitle("Finish Feature"));
    }

    private static Repository selectedRepository(Object selection) {
        // Uses the first selected repository; with an empty selection the iterator's next() throws
        // NoSuchElementException.
        return (Repository) ((SelectionProvider) selection).getSelectedRepositories().iterator().next();
    }

    /**
     * The current branch's name without the feature prefix; null when it is no feature branch.
     */
    private static String featureName(LoadedRepository repository) {
        GitFlowConfig config = repository.getGitFlowConfig();
        LocalBranch current = repository.getCurrentBranch();
        if (config == null || current == null) {
            return null;
        }
        String name = current.getName().getShortName();
        // Example: prefix "feature/" and branch "feature/login" give "login", while "develop"
        // gives null; an empty prefix matches every branch and returns its whole name.
        return name.startsWith(config.getFeaturePrefix()) ? name.substring(config.getFeaturePrefix().length()) : null;
    }
}
