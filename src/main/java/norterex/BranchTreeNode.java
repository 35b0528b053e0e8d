package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the branch tree. Its key is the path of value keys from the root (a ref's key, else
 * the value), so the nodes of a rebuilt tree equal the nodes they replace.
 */
final class BranchTreeNode {

    private final BranchNodeValue value;
    private final BranchTreeNode parent;
    private final List key;
    private List children = List.of();

    BranchTreeNode(BranchNodeValue value) {
        this(value, null);
    }

    private BranchTreeNode(BranchNodeValue value, BranchTreeNode parent) {
        this.value = value;
        this.parent = parent;
        key = new ArrayList(parent == null ? List.of() : parent.key);
        key.add(value instanceof RefItem ? ((RefItem) value).getRefKey() : value);
    }

    BranchNodeValue getValue() {
        return value;
    }

    BranchTreeNode getParent() {
        return parent;
    }

    List getChildren() {
        return children;
    }

    void setChildren(List values) {
        List nodes = new ArrayList();
        for (Object child : values) {
            nodes.add(new BranchTreeNode((BranchNodeValue) child, this));
        }
        children = nodes;
    }

    Object getKey() {
        return key;
    }

    /**
     * All nodes below node, at any depth, whose value is of the type.
     */
    static List collectByType(BranchTreeNode node, Class type) {
        List result = new ArrayList();
        for (Object child : node.children) {
            BranchTreeNode childNode = (BranchTreeNode) child;
            if (type.isInstance(childNode.value)) {
                result.add(childNode);
            }
            result.addAll(collectByType(childNode, type));
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BranchTreeNode && key.equals(((BranchTreeNode) obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
