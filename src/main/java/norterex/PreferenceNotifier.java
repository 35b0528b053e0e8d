/*
 * Registers and removes state listeners per preference key.
 */
package norterex;

import com.syntevo.common.gui.StateListener;

public interface PreferenceNotifier {

    void addListener(String key, StateListener listener);

    void removeListener(String key, StateListener listener);
}
