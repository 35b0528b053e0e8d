package norterex;

/**
 * What a node of the branch tree holds: a ref, a group, the root, or an extra child from the
 * BranchNodeSource; its toString() is the node's label.
 */
public interface BranchNodeValue {
}
