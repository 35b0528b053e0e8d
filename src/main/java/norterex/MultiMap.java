package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map from a key to the set of values put under it.
 */
public final class MultiMap {

    private final Map valuesByKey = new HashMap();

    public static MultiMap create() {
        return new MultiMap();
    }

    public void put(Object key, Object value) {
        ((Set) valuesByKey.computeIfAbsent(key, k -> new LinkedHashSet())).add(value);
    }

    /**
     * Empty when nothing was put under the key.
     */
    public Set get(Object key) {
        return (Set) valuesByKey.getOrDefault(key, Collections.emptySet());
    }

    public Set keySet() {
        return valuesByKey.keySet();
    }

    public boolean containsKey(Object key) {
        return valuesByKey.containsKey(key);
    }
}
