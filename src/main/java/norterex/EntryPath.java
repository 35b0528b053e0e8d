package norterex;

/**
 * A '/'-separated path of names; the root is the empty path.
 */
public record EntryPath(String path) {

    public static EntryPath of(String path) {
        return new EntryPath(path);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Null for the root.
     */
    public EntryPath getParent() {
        return isRoot() ? null : new EntryPath(path.substring(0, Math.max(0, path.lastIndexOf('/'))));
    }

    public boolean isRoot() {
        return path.isEmpty();
    }

    @Override
    public String toString() {
        return path;
    }
}
