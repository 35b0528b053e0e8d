package norterex;

import org.jetbrains.annotations.NotNull;

final class FastForwardConfirmation implements FastForwardHandler {
   private final String title;
   private final DialogOwner parent;

   public FastForwardConfirmation(final String title, @NotNull final DialogOwner parent) {
      this.title = title;
      this.parent = parent;
   }

   /**
    * Never returns false. Declining throws CancelledException, so refusing cancels the caller's
    * whole operation. branch is the one that is behind, and target is where it goes.
    */
   @Override
   public boolean confirmFastForward(@NotNull final BranchRef branch, @NotNull final BranchRef target) throws CancelledException {
      if(!ConfirmDialogs.ask(this.title, "Should the tracking branch \'" + branch.getDisplayName() + "\' be fast-forwarded to \'" + target.getDisplayName() + "\'?", "The branch \'" + branch.getDisplayName() + "\' is behind \'" + target.getDisplayName() + "\'. You may fast-forward now or do it manually later, e.g. by checking out the branch \'" + branch.getDisplayName() + "\'.", "Fast-Forward", false, this.parent)) {
         throw new CancelledException();
      } else {
         return true;
      }
   }
}
