/*
 * Builds and opens the finish-feature dialog once a dialog owner is available. It reads its inputs
 * from the parent FinishFeatureAction and that action's context, and hands the confirmation to
 * FeatureFinishTask.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the finish-feature dialog. configValid tells the dialog whether flowConfig is valid for the
 * repository's current refs.
 */
class FeatureStartListener implements UiCallback {
   final String branchName;
   final FinishMode mode;
   final FinishFeatureAction parent;

   FeatureStartListener(final FinishFeatureAction parent, final String branchName, final FinishMode mode) {
      this.parent = parent;
      this.branchName = branchName;
      this.mode = mode;
   }

   @Override
   public void onDone(@NotNull final DialogOwner owner) {
      // Settings are fetched for the repository, with the owner passed along.
      FinishSettings settings = this.parent.context.settingsProvider.getSettings(this.parent.repository, owner);
      boolean configValid = GitFlowConfig.isValidFor(this.parent.flowConfig, this.parent.repository.getRefs());
      // Only FinishMode.REBASE gives true for the rebase flag. Every other mode gives false.
      FinishFeatureDialog dialog = new FinishFeatureDialog(this.parent.featureBranch, this.parent.context.preferences, configValid, this.branchName, this.mode == FinishMode.REBASE, this.parent.finishOptions, this.parent.flowConfig, settings, this.parent.context.history, this.parent.context.messages, owner);
      dialog.open(new FeatureFinishTask(this, dialog));
   }
}
