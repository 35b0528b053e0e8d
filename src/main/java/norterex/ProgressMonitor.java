package norterex;

/**
 * What a running command or job reports to the program.
 */
public interface ProgressMonitor {

    /**
     * Reloads the repository and what shows it.
     */
    void refresh(RepositoryRoot repository, RefreshScope scope, boolean reloadRefs);
}
