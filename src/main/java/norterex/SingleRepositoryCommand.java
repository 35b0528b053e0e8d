/*
 * Base for commands that act on one repository. run opens a session from the given factory and
 * passes the repository and session to the subclass's executeFor. It closes the session in
 * finally, whether executeFor returns or throws. The only needed ref is the repository's id.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * A command on one repository, run on a session that is closed afterwards.
 */
public abstract class SingleRepositoryCommand implements RepositoryCommand {

    private final Repository repository;

    protected SingleRepositoryCommand(Repository repository) {
        this.repository = repository;
    }

    protected abstract UiCallback executeFor(RepositoryRoot root, GitSession session, CommandOptions options,
            ProgressMonitor monitor, ProgressListener listener, CompletionCallback callback) throws GitException;

    @Override
    public Set getNeededRefs() {
        return Collections.singleton(repository.getId());
    }

    @Override
    public UiCallback run(Object sessionFactory, CommandOptions options, ProgressMonitor monitor,
            ProgressListener listener, CompletionCallback callback) throws GitException {
        // The factory arrives as Object and must be a SessionFactory; anything else throws
        // ClassCastException before a session is opened.
        GitSession session = ((SessionFactory) sessionFactory).openSession(repository);
        try {
            return executeFor(repository, session, options, monitor, listener, callback);
        } finally {
            session.close();
        }
    }
}
