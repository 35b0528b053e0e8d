package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GitFlowRepoCheck extends RepositoryTask {
    private GitFlowConfig gitConfig;
    final GitFlowFeature owner;

    GitFlowRepoCheck(
            final GitFlowFeature var1,
            final Set var2,
            final SelectionProvider var3,
            final AppContext var4,
            final CommandSupport var5,
            final UiAction var6) {
        super(var2, var3, var4, var5, var6);
        this.owner = var1;
    }

    /**
     * Reads the Git-Flow config of the first repository only, before super.prepare. The session is
     * closed even if reading fails.
     */
    @Override
    protected Set prepare(@NotNull final Set var1, @NotNull final SessionFactory var2) {
        GitSession var3 = var2.openSession((Repository) Checks.notNull(var1.iterator().next()));

        try {
            gitConfig = GitFlowConfig.load(var3.readConfig());
        } finally {
            var3.close();
        }

        return super.prepare(var1, var2);
    }

    /**
     * An existing config leads to the reconfigure question. Otherwise the dialog opens, seeded
     * with the config read in prepare. Always returns true.
     */
    @Override
    protected boolean process(@NotNull final Set var1) {
        LoadedRepository var2 = (LoadedRepository) Checks.notNull(var1.iterator().next());
        GitFlowConfig var3 = var2.getGitFlowConfig();
        if (var3 != null) {
            owner.askReconfigure(var2, var3);
            return true;
        } else {
            owner.configureRepository(var2, gitConfig);
            return true;
        }
    }
}
