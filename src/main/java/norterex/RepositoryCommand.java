package norterex;

import java.util.Set;

/**
 * A command that the command runner runs on the UI thread.
 */
public interface RepositoryCommand {

    /**
     * The ids of the repositories the command works on.
     */
    Set getNeededRefs();

    /**
     * Runs with the runner's SessionFactory; the callback returned, if any, runs next with the main window.
     */
    UiCallback run(Object sessionFactory, CommandOptions options, ProgressMonitor monitor, ProgressListener listener,
            CompletionCallback callback) throws GitException;
}
