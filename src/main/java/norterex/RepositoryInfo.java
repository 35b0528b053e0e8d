/*
 * Tells whether the repository is bare.
 */
package norterex;

public interface RepositoryInfo {

    boolean isBare();
}
