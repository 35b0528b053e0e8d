package norterex;

import org.jetbrains.annotations.NotNull;

class GitFlowOperationRunner implements GitFlowStep {
    final CommandOptions operationContext;
    final GitFlowOperation operation;

    GitFlowOperationRunner(final GitFlowOperation var1, final CommandOptions var2) {
        super();
        this.operation = var1;
        this.operationContext = var2;
    }

    @Override
    public boolean apply(@NotNull final Repository var1, @NotNull final GitSession var2, @NotNull final CommandOptions var3,
            @NotNull final ProgressMonitor var4, @NotNull final ProgressListener var5, @NotNull final CompletionCallback var6)
            throws GitException {
        // The config level comes from the options given at construction, not from var3.
        ConfigLevel var8 = this.operationContext.getConfigLevel();
        // Each apply builds a fresh GitFlow from the operation's config on the given session.
        GitFlow var9 = new GitFlow(this.operation.config, var2);
        return this.operation.execute(var9, var8, var4);
    }
}
