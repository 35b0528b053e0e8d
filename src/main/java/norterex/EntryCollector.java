package norterex;

/**
 * Keeps the entry a visitor found; null mode and id when it found none.
 */
public class EntryCollector {

    private TreeIndex.Entry entry;

    public void collect(TreeIndex.Entry found) {
        entry = found;
    }

    public String getMode() {
        return entry == null ? null : entry.mode();
    }

    public String getObjectId() {
        return entry == null ? null : entry.objectId();
    }
}
