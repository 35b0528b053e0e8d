package norterex;

import org.jetbrains.annotations.NotNull;

class GitFlowConfigureCommand extends SingleRepositoryCommand {
   final GitFlowConfig config;
   final GitFlowConfigureTask parent;

   GitFlowConfigureCommand(final GitFlowConfigureTask parent, final Repository repository, final GitFlowConfig config) {
      super(repository);
      this.parent = parent;
      this.config = config;
   }

   /**
    * Always writes at REPOSITORY level, whatever level options carries. A full refresh follows so
    * views pick up the new config.
    */
   @Override
   protected UiCallback executeFor(@NotNull final RepositoryRoot root, @NotNull final GitSession session, @NotNull final CommandOptions options, @NotNull final ProgressMonitor monitor, @NotNull final ProgressListener listener, @NotNull final CompletionCallback callback) throws GitException {
      GitFlow gitFlow = new GitFlow(this.config, session);
      gitFlow.getConfigWriter().write(ConfigLevel.REPOSITORY);
      monitor.refresh(root, RefreshScope.ALL, true);
      return null;
   }
}
