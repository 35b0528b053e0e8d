package norterex;

import org.eclipse.swt.events.ModifyListener;

/**
 * A field of a dialog page; ValidationSupport listens to its changes.
 */
public abstract class InputField {

    abstract void addModifyListener(ModifyListener listener);
}
