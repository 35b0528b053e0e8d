package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * The window that dialogs are opened on.
 */
public interface DialogOwner {

    Shell getShell();
}
