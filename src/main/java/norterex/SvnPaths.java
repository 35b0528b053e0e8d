package norterex;

public final class SvnPaths {

    private SvnPaths() {
    }

    /**
     * Joins two paths with '/'; an empty part is left out.
     */
    public static String append(String parent, String child) {
        if (parent.isEmpty()) {
            return child;
        }
        return child.isEmpty() ? parent : parent + "/" + child;
    }
}
