package norterex;

/**
 * The kind of a review entry, such as "users".
 */
public record Category(String name) {

    public static Category of(String name) {
        return new Category(name);
    }
}
