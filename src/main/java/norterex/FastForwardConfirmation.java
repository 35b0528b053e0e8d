package norterex;

import org.jetbrains.annotations.NotNull;

final class FastForwardConfirmation implements FastForwardHandler {
   private final String owner;
   private final DialogOwner parentShell;

   public FastForwardConfirmation(final String var1, @NotNull final DialogOwner var2) {
      super();
      this.owner = var1;
      this.parentShell = var2;
   }

   /**
    * Never returns false. Declining throws CancelledException, so refusing cancels the caller's
    * whole operation. var1 is the branch that is behind, and var2 is its target.
    */
   @Override
   public boolean confirmFastForward(@NotNull final BranchRef var1, @NotNull final BranchRef var2) throws CancelledException {
      if(!ConfirmDialogs.ask(this.owner, "Should the tracking branch \'" + var1.getDisplayName() + "\' be fast-forwarded to \'" + var2.getDisplayName() + "\'?", "The branch \'" + var1.getDisplayName() + "\' is behind \'" + var2.getDisplayName() + "\'. You may fast-forward now or do it manually later, e.g. by checking out the branch \'" + var1.getDisplayName() + "\'.", "Fast-Forward", false, this.parentShell)) {
         throw new CancelledException();
      } else {
         return true;
      }
   }
}
