/*
 * start loads each repository given at construction through a git session from the CommandSupport,
 * closes that session, and passes the loaded set to process; a GitException from loading or
 * processing goes to CommandSupport.showError. The selection, context and action arguments are not
 * kept.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Loads repositories, then processes them, on the UI thread; a git failure is shown as a message.
 */
public abstract class RepositoryTask {

    private final Set repositories;
    private final CommandSupport support;

    protected RepositoryTask(Set repositories, SelectionProvider selection, AppContext context, CommandSupport support,
            UiAction action) {
        this.repositories = repositories;
        this.support = support;
    }

    protected abstract boolean process(Set repositories);

    /**
     * Returns the repositories loaded, as LoadedRepository.
     */
    protected Set prepare(Set repositories, SessionFactory factory) {
        // Insertion order keeps the loaded repositories in the order given.
        Set loaded = new LinkedHashSet();
        for (Object repository : repositories) {
            GitSession session = factory.openSession((Repository) repository);
            try {
                loaded.add(new LoadedRepository((Repository) repository, session));
            } finally {
                // The session is closed even when loading fails.
                session.close();
            }
        }
        return loaded;
    }

    public void start() {
        try {
            process(prepare(repositories, support));
        } catch (GitException e) {
            support.showError("Error", e);
        }
    }
}
