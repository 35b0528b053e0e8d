/*
 * Handles the reconfigure prompt. The primary choice reopens the config dialog with the current
 * config, and the secondary choice runs a GitFlowSwitchOffCommand, which reads this handler's
 * config.
 */
package norterex;

class GitFlowPromptHandler extends ChoiceCallback {
   final LoadedRepository repository;
   final GitFlowConfig config;
   final GitFlowFeature feature;

   GitFlowPromptHandler(final GitFlowFeature feature, final LoadedRepository repository, final GitFlowConfig config) {
      this.feature = feature;
      this.repository = repository;
      this.config = config;
   }

   @Override
   protected void onPrimary() {
      this.feature.configureRepository(this.repository, this.config);
   }

   @Override
   protected void onSecondary() {
      this.feature.context.getCommandRunner().execute(new GitFlowSwitchOffCommand(this, this.repository), new CommandTitle("Switch Off Git-Flow"));
   }
}
