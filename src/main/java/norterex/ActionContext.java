package norterex;

/**
 * What an action's enablement is decided on; passed along, never called.
 */
public interface ActionContext {
}
