package norterex;

/**
 * A named group of refs, such as a remote; groups with the same name are equal.
 */
public final class RefGroup implements BranchNodeValue {

    private final String name;

    public RefGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RefGroup && name.equals(((RefGroup) obj).name);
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
