package norterex;

/**
 * The ref a review entry is about; the ref is null when the entry has no scope.
 */
public final class EntryScope {

    private final RefName ref;

    EntryScope(RefName ref) {
        this.ref = ref;
    }

    public RefName getRef() {
        return ref;
    }
}
