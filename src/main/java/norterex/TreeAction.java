package norterex;

import java.util.List;

/**
 * A context menu action on the selected refs.
 */
public interface TreeAction {

    String getText();

    boolean isEnabled(List refs);

    void run(List refs);
}
