package norterex;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A question with two answers; the footer explains them.
 */
public class ChoiceDialog extends MessageDialog {

    private ChoiceDialog(Shell parent, String title, String message, int defaultIndex, String... buttons) {
        super(parent, title, null, message, QUESTION, defaultIndex, buttons);
    }

    /**
     * When neither answer is the default, Enter picks none.
     */
    public static ChoiceDialog create(String title, String message, String footer, String primary, String secondary,
            boolean primaryDefault, boolean secondaryDefault, DialogOwner owner) {
        int defaultIndex = primaryDefault ? 0 : secondaryDefault ? 1 : -1;
        return new ChoiceDialog(owner.getShell(), title, message + "\n\n" + footer, defaultIndex, primary, secondary);
    }

    /**
     * Closing the dialog answers neither.
     */
    public void show(ChoiceCallback callback) {
        int answer = open();
        if (answer == 0) {
            callback.onPrimary();
        } else if (answer == 1) {
            callback.onSecondary();
        }
    }
}
