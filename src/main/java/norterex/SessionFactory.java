package norterex;

/**
 * Opens the git sessions that commands and tasks work with.
 */
public class SessionFactory {

    public GitSession openSession(Repository repository) {
        return repository.openSession();
    }
}
