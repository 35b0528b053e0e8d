/*
 * Removes the Git-Flow configuration through the config writer of a GitFlow built from the prompt
 * handler's config. It then refreshes the whole repository root and returns null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitFlowSwitchOffCommand extends SingleRepositoryCommand {
   final GitFlowPromptHandler parent;

   GitFlowSwitchOffCommand(final GitFlowPromptHandler parent, final Repository repository) {
      super(repository);
      this.parent = parent;
   }

   @Override
   protected UiCallback executeFor(@NotNull final RepositoryRoot root, @NotNull final GitSession session, @NotNull final CommandOptions options, @NotNull final ProgressMonitor monitor, @NotNull final ProgressListener listener, @NotNull final CompletionCallback callback) {
      GitFlow gitFlow = new GitFlow(this.parent.config, session);
      gitFlow.getConfigWriter().remove();
      monitor.refresh(root, RefreshScope.ALL, true);
      return null;
   }
}
