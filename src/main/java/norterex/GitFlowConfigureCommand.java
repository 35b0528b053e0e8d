package norterex;

import org.jetbrains.annotations.NotNull;

class GitFlowConfigureCommand extends SingleRepositoryCommand {
   final GitFlowConfig config;
   final GitFlowConfigureTask parent;

   GitFlowConfigureCommand(final GitFlowConfigureTask var1, final Repository var2, final GitFlowConfig var3) {
      super(var2);
      this.parent = var1;
      this.config = var3;
   }

   /**
    * Always writes at REPOSITORY level, whatever level var3 carries. A full refresh follows so
    * views pick up the new config.
    */
   @Override
   protected UiCallback executeFor(@NotNull final RepositoryRoot var1, @NotNull final GitSession var2, @NotNull final CommandOptions var3, @NotNull final ProgressMonitor var4, @NotNull final ProgressListener var5, @NotNull final CompletionCallback var6) throws GitException {
      GitFlow var7 = new GitFlow(this.config, var2);
      var7.getConfigWriter().write(ConfigLevel.REPOSITORY);
      var4.refresh(var1, RefreshScope.ALL, true);
      return null;
   }
}
