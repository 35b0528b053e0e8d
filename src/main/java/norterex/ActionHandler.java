/*
 * Performs a ManagerAction on a list of refs, as the panel's default action does.
 */
package norterex;

import java.util.List;

public interface ActionHandler {

    void perform(ManagerAction action, List refs);
}
