package norterex;

import java.util.Map;
import java.util.TreeMap;

public class PropertyDiffer {

    /**
     * An added node has no base, so all its properties are sent, in name order.
     */
    public Map collectProperties(SvnConfig config, String path, NodeState state) {
        return new TreeMap(state.getProperties());
    }
}
