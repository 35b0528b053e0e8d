package norterex;

import org.jetbrains.annotations.NotNull;

class GitFlowSwitchOffCommand extends SingleRepositoryCommand {
   final GitFlowPromptHandler parent;

   GitFlowSwitchOffCommand(final GitFlowPromptHandler var1, final Repository var2) {
      super(var2);
      this.parent = var1;
   }

   /**
    * Removes the Git-Flow configuration, then refreshes the whole repository so the views drop
    * Git-Flow state.
    */
   @Override
   protected UiCallback executeFor(@NotNull final RepositoryRoot var1, @NotNull final GitSession var2, @NotNull final CommandOptions var3, @NotNull final ProgressMonitor var4, @NotNull final ProgressListener var5, @NotNull final CompletionCallback var6) {
      GitFlow var7 = new GitFlow(this.parent.config, var2);
      var7.getConfigWriter().remove();
      var4.refresh(var1, RefreshScope.ALL, true);
      return null;
   }
}
