package norterex;

import java.io.File;

/**
 * The repository a job works on.
 */
public interface RepositoryContext {

    File getDirectory();
}
