package norterex;

/**
 * What the actions share: the main window, the command runner and the finish settings.
 */
public class AppContext {

    /**
     * The finish feature code reaches the command runner through the application, which is this.
     */
    final AppContext application = this;
    final FinishSettings settingsProvider;
    /**
     * Handed to the finish dialog, which keeps no preferences, history or messages: they stay null.
     */
    Object preferences, history, messages;
    private final DialogOwner mainWindow;
    private final CommandSupport commandRunner;

    public AppContext(DialogOwner mainWindow, CommandSupport commandRunner, FinishSettings settingsProvider) {
        this.mainWindow = mainWindow;
        this.commandRunner = commandRunner;
        this.settingsProvider = settingsProvider;
    }

    public DialogOwner getMainWindow() {
        return mainWindow;
    }

    public CommandSupport getCommandRunner() {
        return commandRunner;
    }
}
