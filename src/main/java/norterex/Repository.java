/*
 * Wraps an absolute directory: equality, hash and string form all follow it, and each git access
 * opens a new GitSession on it.
 */
package norterex;

import java.io.File;

/**
 * A Git repository, identified by its directory.
 */
public class Repository implements RepositoryRoot, RepositoryInfo, GitRepository {

    private final File directory;

    public Repository(File directory) {
        // Stored as an absolute path, so it no longer depends on the current working directory.
        this.directory = directory.getAbsoluteFile();
    }

    @Override
    public File getDirectory() {
        return directory;
    }

    public File getId() {
        return directory;
    }

    public GitSession openSession() {
        return new GitSession(directory);
    }

    @Override
    public boolean isBare() {
        // Runs git on every call; git prints true or false, trimmed here of its line break.
        return "true".equals(openSession().run("rev-parse", "--is-bare-repository").trim());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Repository && directory.equals(((Repository) obj).directory);
    }

    @Override
    public int hashCode() {
        return directory.hashCode();
    }

    @Override
    public String toString() {
        return directory.getPath();
    }
}
