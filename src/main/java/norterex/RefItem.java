package norterex;

public interface RefItem extends BranchNodeValue {

    /**
     * Identifies the ref across reloads, so that a rebuilt tree keeps it selected.
     */
    Object getRefKey();

    boolean isCurrent();
}
