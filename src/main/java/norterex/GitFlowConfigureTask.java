/*
 * On OK, reads the edited Git-Flow config from the dialog and runs a GitFlowConfigureCommand for
 * the repository through the feature's command runner as "Configure Git-Flow".
 */
package norterex;

class GitFlowConfigureTask extends DialogCallback {
   final GitFlowConfigDialog dialog;
   final LoadedRepository repository;
   final GitFlowFeature feature;

   GitFlowConfigureTask(final GitFlowFeature feature, final GitFlowConfigDialog dialog, final LoadedRepository repository) {
      this.feature = feature;
      this.dialog = dialog;
      this.repository = repository;
   }

   @Override
   protected void onOk() {
      GitFlowConfig config = this.dialog.getConfig();
      this.feature.context.getCommandRunner().execute(new GitFlowConfigureCommand(this, this.repository, config), new CommandTitle("Configure Git-Flow"));
   }
}
