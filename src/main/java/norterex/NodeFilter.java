/*
 * Decides per branch tree value whether its node is shown.
 */
package norterex;

public interface NodeFilter {

    boolean isVisible(BranchNodeValue value);
}
