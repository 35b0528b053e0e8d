package norterex;

class FeatureFinishTask extends DialogCallback {
   final FinishFeatureDialog task;
   final FeatureStartListener listener;

   FeatureFinishTask(final FeatureStartListener var1, final FinishFeatureDialog var2) {
      super();
      this.listener = var1;
      this.task = var2;
   }

   /**
    * Builds the operation from the dialog's choices and runs it through the command runner as
    * "Finish Feature".
    */
   @Override
   protected void onOk() {
      GitFlowOperation var1 = this.task.createOperation(this.listener.parent.repository, this.listener.parent.flowConfig, this.listener.parent.featureBranch);
      this.listener.parent.context.application.getCommandRunner().execute(var1, new CommandTitle("Finish Feature"));
   }
}
