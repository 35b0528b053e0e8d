package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the finish-feature dialog. var4 tells the dialog whether flowConfig is valid for the
 * repository's current refs.
 */
class FeatureStartListener implements UiCallback {
   final String branchName;
   final FinishMode mode;
   final FinishFeatureAction parent;

   FeatureStartListener(final FinishFeatureAction var1, final String var2, final FinishMode var3) {
      super();
      this.parent = var1;
      this.branchName = var2;
      this.mode = var3;
   }

   @Override
   public void onDone(@NotNull final DialogOwner var1) {
      FinishSettings var3 = this.parent.context.settingsProvider.getSettings(this.parent.repository, var1);
      boolean var4 = GitFlowConfig.isValidFor(this.parent.flowConfig, this.parent.repository.getRefs());
      // Only REBASE mode passes true for the rebase flag.
      FinishFeatureDialog var2 = new FinishFeatureDialog(this.parent.featureBranch, this.parent.context.preferences, var4, this.branchName, this.mode == FinishMode.REBASE, this.parent.finishOptions, this.parent.flowConfig, var3, this.parent.context.history, this.parent.context.messages, var1);
      var2.open(new FeatureFinishTask(this, var2));
   }
}
