package norterex;

/**
 * The repository a command works on, as the command runner hands it in.
 */
public interface RepositoryRoot extends RepositoryContext {
}
