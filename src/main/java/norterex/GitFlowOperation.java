/*
 * Base for Git-Flow commands on one repository, where subclasses supply execute. executeOn opens a
 * session, wraps this operation in a GitFlowOperationRunner with the options, and passes it to
 * GitFlowExecution.run. The session is closed in finally, even when the run throws.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

abstract class GitFlowOperation implements RepositoryCommand {
   private final Repository repository;
   final GitFlowConfig config;

   protected abstract boolean execute(GitFlow gitFlow, ConfigLevel level, ProgressMonitor monitor) throws GitException;

   protected GitFlowOperation(@NotNull final Repository repository, @NotNull final GitFlowConfig config) {
      this.repository = repository;
      this.config = config;
   }

   @NotNull
   @Override
   public final Set getNeededRefs() {
      // The only needed ref is this repository's id.
      return Collections.singleton(this.repository.getId());
   }

   public final UiCallback executeOn(@NotNull final SessionFactory factory, @NotNull final CommandOptions options, @NotNull final ProgressMonitor monitor, @NotNull final ProgressListener listener, @NotNull final CompletionCallback callback) throws GitException {
      GitSession session = factory.openSession(this.repository);

      try {
         GitFlowOperationRunner runner = new GitFlowOperationRunner(this, options);
         GitFlowExecution.run(runner, session, options, monitor, listener, callback);
      } finally {
         session.close();
      }

      // Always returns null, so no UiCallback is returned.
      return null;
   }

   @Override
   public UiCallback run(Object factory, CommandOptions options, ProgressMonitor monitor, ProgressListener listener, CompletionCallback callback) throws GitException {
      // factory must be a SessionFactory, otherwise the cast throws ClassCastException.
      return this.executeOn((SessionFactory)factory, options, monitor, listener, callback);
   }
}
