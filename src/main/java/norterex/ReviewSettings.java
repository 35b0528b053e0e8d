/*
 * Holds two boolean settings in memory, both true at start, and a map from key to a listener list
 * that is created on first use. Only a change of ref sorting is announced: setRefSorting fires the
 * list under REF_SORTING, while setReviewEnabled tells nobody. Adding and removing listeners under
 * any key go through the same lazily filled map.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import com.syntevo.common.gui.ListenerList;
import com.syntevo.common.gui.StateListener;

/**
 * The program's settings, kept in memory. Listeners registered under the ref sorting key hear of
 * its changes.
 */
public class ReviewSettings implements PreferenceSource, PreferenceNotifier {

    public static final String REF_SORTING = "settings.preferences.refSorting";

    private final Map listenersByKey = new HashMap();
    private boolean reviewEnabled = true;
    private boolean refSorting = true;

    public boolean isReviewEnabled() {
        return reviewEnabled;
    }

    public void setReviewEnabled(boolean reviewEnabled) {
        this.reviewEnabled = reviewEnabled;
    }

    @Override
    public boolean isRefSorting() {
        return refSorting;
    }

    public void setRefSorting(boolean refSorting) {
        this.refSorting = refSorting;
        // Fires after the field is set, so listeners read the new value, and it fires even when
        // the value did not change.
        listeners(REF_SORTING).fireChanged(this);
    }

    @Override
    public void addListener(String key, StateListener listener) {
        listeners(key).add(listener);
    }

    @Override
    public void removeListener(String key, StateListener listener) {
        listeners(key).remove(listener);
    }

    private ListenerList listeners(String key) {
        // Creating the list on demand means removeListener for a key never used leaves an empty
        // list behind instead of failing.
        return (ListenerList) listenersByKey.computeIfAbsent(key, k -> new ListenerList());
    }
}
