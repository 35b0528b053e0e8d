/*
 * ChoiceDialog.show calls onPrimary for the first button and onSecondary for the second.
 */
package norterex;

public abstract class ChoiceCallback {

    protected abstract void onPrimary();

    protected abstract void onSecondary();
}
