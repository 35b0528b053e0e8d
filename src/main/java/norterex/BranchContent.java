package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Refs by group, in the order added; the null group holds the refs shown without a group.
 */
public final class BranchContent {

    private final Map refsByGroup = new LinkedHashMap();

    public void add(RefGroup group, RefItem ref) {
        ((List) refsByGroup.computeIfAbsent(group, key -> new ArrayList())).add(ref);
    }

    public List getGroups() {
        return new ArrayList(refsByGroup.keySet());
    }

    /**
     * The group's refs, sorted by label or in the order added.
     */
    public List getRefs(RefGroup group, boolean sorted) {
        List refs = (List) refsByGroup.getOrDefault(group, List.of());
        return sorted ? CollectionUtil.sort(refs, Comparator.comparing(Object::toString)) : refs;
    }
}
