/*
 * Value type around a commit hash; equals and hashCode use only the hash string, so two CommitIds
 * with the same hash are equal.
 */
package norterex;

/**
 * A commit's hash.
 */
public final class CommitId {

    private final String hash;

    public CommitId(String hash) {
        this.hash = hash;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CommitId && hash.equals(((CommitId) obj).hash);
    }

    @Override
    public int hashCode() {
        return hash.hashCode();
    }

    @Override
    public String toString() {
        return hash;
    }
}
