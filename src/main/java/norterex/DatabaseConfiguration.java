/*
 * Holds the set of remotes given at construction; getRemotes returns that same set.
 */
package norterex;

import java.util.Set;

public final class DatabaseConfiguration {

    private final Set remotes;

    DatabaseConfiguration(Set remotes) {
        this.remotes = remotes;
    }

    public Set getRemotes() {
        return remotes;
    }
}
