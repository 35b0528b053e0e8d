/*
 * When the finish-feature dialog is confirmed, builds the dialog's operation from the parent
 * action's repository, flow config and feature branch, and runs it through the application's
 * command runner as "Finish Feature".
 */
package norterex;

class FeatureFinishTask extends DialogCallback {
   final FinishFeatureDialog dialog;
   final FeatureStartListener listener;

   FeatureFinishTask(final FeatureStartListener listener, final FinishFeatureDialog dialog) {
      this.listener = listener;
      this.dialog = dialog;
   }

   @Override
   protected void onOk() {
      GitFlowOperation operation = this.dialog.createOperation(this.listener.parent.repository, this.listener.parent.flowConfig, this.listener.parent.featureBranch);
      this.listener.parent.context.application.getCommandRunner().execute(operation, new CommandTitle("Finish Feature"));
   }
}
