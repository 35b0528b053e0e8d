package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Menu;

/**
 * Adds its items to the context menu each time it opens, for the selected refs.
 */
public interface TreeEntry {

    void fill(Menu menu, List refs);
}
