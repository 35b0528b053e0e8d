package norterex;

/**
 * A ref's full name, such as refs/heads/main or refs/remotes/origin/main.
 */
public final class RefName {

    private static final String LOCAL_PREFIX = "refs/heads/";
    private static final String REMOTE_PREFIX = "refs/remotes/";

    private final String name;

    public RefName(String name) {
        this.name = name;
    }

    public static RefName local(String shortName) {
        return new RefName(LOCAL_PREFIX + shortName);
    }

    public boolean isRemote() {
        return name.startsWith(REMOTE_PREFIX);
    }

    /**
     * The branch name without the prefix, and for a remote ref also without the remote's name:
     * refs/heads/x and refs/remotes/origin/x both give x.
     */
    public String getShortName() {
        if (isRemote()) {
            String rest = name.substring(REMOTE_PREFIX.length());
            return rest.substring(rest.indexOf('/') + 1);
        }
        return name.startsWith(LOCAL_PREFIX) ? name.substring(LOCAL_PREFIX.length()) : name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RefName && name.equals(((RefName) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
