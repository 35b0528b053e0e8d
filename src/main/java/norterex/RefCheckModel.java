package norterex;

import com.syntevo.common.gui.StateListener;

/**
 * Which refs are checked; listeners hear of every change.
 */
public interface RefCheckModel {

    void addListener(StateListener listener);

    boolean isChecked(RefItem ref);

    void applyChange(CheckStateChange change);
}
