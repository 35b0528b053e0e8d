/*
 * On each state change, copies the current ref sorting preference into the panel's refSorting
 * field and then rebuilds the tree, so the rebuild sees the new value.
 */
package norterex;

import com.syntevo.common.gui.StateListener;

final class RefSortingListener implements StateListener {

    private final BranchManagerPanel panel;
    private final PreferenceSource preferences;

    RefSortingListener(BranchManagerPanel panel, PreferenceSource preferences) {
        this.panel = panel;
        this.preferences = preferences;
    }

    @Override
    public void stateChanged(Object source) {
        panel.refSorting = preferences.isRefSorting();
        panel.rebuildTree();
    }
}
