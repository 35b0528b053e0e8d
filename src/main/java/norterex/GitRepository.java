package norterex;

/**
 * Commit lookups in a repository, through git.
 */
public interface GitRepository extends RepositoryContext {
}
