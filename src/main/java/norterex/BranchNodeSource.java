package norterex;

import java.util.List;

/**
 * Supplies the branch tree's content for the panel's settings. The lists hold BranchNodeValues.
 */
public interface BranchNodeSource {

    BranchContent loadContent(Object settings);

    List getGroupChildren(RefGroup group);

    List getRefChildren(RefItem ref);

    boolean isInitiallyExpanded(RefGroup group);

    boolean isAutoCheckGroup(RefGroup group);
}
