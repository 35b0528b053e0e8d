package norterex;

class GitFlowConfigureTask extends DialogCallback {
   final GitFlowConfigDialog dialog;
   final LoadedRepository repository;
   final GitFlowFeature feature;

   GitFlowConfigureTask(final GitFlowFeature var1, final GitFlowConfigDialog var2, final LoadedRepository var3) {
      super();
      this.feature = var1;
      this.dialog = var2;
      this.repository = var3;
   }

   /**
    * Reads the dialog's config on OK and writes it in a background command.
    */
   @Override
   protected void onOk() {
      GitFlowConfig var1 = this.dialog.getConfig();
      this.feature.context.getCommandRunner().execute(new GitFlowConfigureCommand(this, this.repository, var1), new CommandTitle("Configure Git-Flow"));
   }
}
