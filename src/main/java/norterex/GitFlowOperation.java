package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Base for Git-Flow commands on a single repository. Subclasses implement execute, which receives
 * the config level from the command options.
 */
abstract class GitFlowOperation implements RepositoryCommand {
   private final Repository ref;
   final GitFlowConfig config;

   protected abstract boolean execute(GitFlow var1, ConfigLevel var2, ProgressMonitor var3) throws GitException;

   protected GitFlowOperation(@NotNull final Repository var1, @NotNull final GitFlowConfig var2) {
      super();
      this.ref = var1;
      this.config = var2;
   }

   @NotNull
   @Override
   public final Set getNeededRefs() {
      // Only this repository is declared as needed.
      Set var1 = Collections.singleton(this.ref.getId());
      return var1;
   }

   /**
    * The session is always closed, even when the run throws. The null return means no follow-up UI
    * callback.
    */
   public final UiCallback executeOn(@NotNull final SessionFactory var1, @NotNull final CommandOptions var2, @NotNull final ProgressMonitor var3, @NotNull final ProgressListener var4, @NotNull final CompletionCallback var5) throws GitException {
      GitSession var6 = var1.openSession(this.ref);

      try {
         GitFlowOperationRunner var7 = new GitFlowOperationRunner(this, var2);
         GitFlowExecution.run(var7, var6, var2, var3, var4, var5);
      } finally {
         var6.close();
      }

      return null;
   }

   @Override
   public UiCallback run(Object var1, CommandOptions var2, ProgressMonitor var3, ProgressListener var4, CompletionCallback var5) throws GitException {
      // var1 must be a SessionFactory, otherwise the cast throws ClassCastException.
      return this.executeOn((SessionFactory)var1, var2, var3, var4, var5);
   }
}
