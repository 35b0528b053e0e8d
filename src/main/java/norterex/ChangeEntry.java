package norterex;

import java.io.InputStream;

/**
 * A visited path of a tree diff, with both trees to read its content from.
 */
public class ChangeEntry {

    private final String path;
    private final int depth;
    private final RepositoryTree base;
    private final RepositoryTree current;

    public ChangeEntry(String path, int depth, RepositoryTree base, RepositoryTree current) {
        this.path = path;
        this.depth = depth;
        this.base = base;
        this.current = current;
    }

    public String getPath() {
        return path;
    }

    /**
     * 0 at the walk's root.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * The file's content of side 0 (base) or 1 (current).
     */
    public InputStream openContent(int side) {
        return (side == 0 ? base : current).openContent(path);
    }
}
