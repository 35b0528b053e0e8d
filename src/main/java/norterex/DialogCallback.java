/*
 * Abstract callback whose single method, onOk, subclasses must implement.
 */
package norterex;

public abstract class DialogCallback {

    protected abstract void onOk();
}
