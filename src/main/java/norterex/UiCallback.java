package norterex;

/**
 * What a command hands back to run on the UI after it.
 */
public interface UiCallback {

    void onDone(DialogOwner owner);
}
