package norterex;

/**
 * A review entry's id, unique across all clones of the database.
 */
public record EntryId(String value) {

    @Override
    public String toString() {
        return value;
    }
}
