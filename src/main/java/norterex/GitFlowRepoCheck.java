/*
 * Task started by GitFlowFeature for the selected repositories. prepare reads the Git config of
 * the first repository in a session that is closed in finally, and keeps it as gitConfig. process
 * then takes the first loaded repository: when it already has a Git-Flow config it asks to
 * reconfigure, and otherwise it opens the dialog seeded with gitConfig.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GitFlowRepoCheck extends RepositoryTask {
    /**
     * Set in prepare and read in process, so prepare must run before process.
     */
    private GitFlowConfig gitConfig;
    final GitFlowFeature owner;

    GitFlowRepoCheck(
            final GitFlowFeature owner,
            final Set repositories,
            final SelectionProvider selection,
            final AppContext context,
            final CommandSupport commandRunner,
            final UiAction action) {
        super(repositories, selection, context, commandRunner, action);
        this.owner = owner;
    }

    @Override
    protected Set prepare(@NotNull final Set repositories, @NotNull final SessionFactory factory) {
        // Only the first repository of the set is read. Checks.notNull guards against a null
        // element.
        GitSession session = factory.openSession((Repository) Checks.notNull(repositories.iterator().next()));

        try {
            gitConfig = GitFlowConfig.load(session.readConfig());
        } finally {
            session.close();
        }

        return super.prepare(repositories, factory);
    }

    @Override
    protected boolean process(@NotNull final Set repositories) {
        LoadedRepository repository = (LoadedRepository) Checks.notNull(repositories.iterator().next());
        GitFlowConfig config = repository.getGitFlowConfig();
        if (config != null) {
            owner.askReconfigure(repository, config);
            // Both branches return true once the owner callback has run.
            return true;
        } else {
            owner.configureRepository(repository, gitConfig);
            return true;
        }
    }
}
