package norterex;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * A titled column of a table of items.
 */
public abstract class TextColumn extends ColumnLabelProvider {

    private final String title;

    protected TextColumn(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public abstract String getText(Object item);
}
