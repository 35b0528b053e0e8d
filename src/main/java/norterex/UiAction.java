package norterex;

/**
 * What a menu item needs to enable and run an action.
 */
public interface UiAction {

    boolean isEnabled();

    void run();
}
