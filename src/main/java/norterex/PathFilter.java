package norterex;

/**
 * Which tree paths are left out of an edit, together with everything below them.
 */
public interface PathFilter {

    boolean excludes(String path);
}
