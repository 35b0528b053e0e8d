package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Lays controls out on a grid of fixed, gap and fill columns, row by row. A control placed at a
 * column with span n covers that column and n more; skipped cells get empty fillers.
 */
public final class GridBuilder {

    private static final int GAP = 8;
    private static final int FIXED = 0;
    private static final int GAP_COLUMN = 1;
    private static final int FILL = 2;

    private final Composite composite;
    private final GridLayout layout = new GridLayout(0, false);
    private final List<Integer> columns = new ArrayList<>();
    private int fillColumn;
    private int cursor;
    private Control last;

    private GridBuilder(Composite composite) {
        this.composite = composite;
        layout.horizontalSpacing = 0;
        composite.setLayout(layout);
    }

    public static GridBuilder create(Composite composite) {
        return new GridBuilder(composite);
    }

    public void addFixedColumn() {
        addColumn(FIXED);
    }

    public void addGap() {
        addColumn(GAP_COLUMN);
    }

    public void addFillColumn() {
        fillColumn = columns.size();
        addColumn(FILL);
    }

    private void addColumn(int kind) {
        columns.add(kind);
        layout.numColumns = columns.size();
    }

    /**
     * The fill column, where a field's text goes; its label goes to the first column.
     */
    public int getColumn() {
        return fillColumn;
    }

    public void add(TextField field, int column, int span) {
        add(field.label, 0, 0);
        add(field.text, column, span);
    }

    public void add(Control control, int column, int span) {
        skipTo(column);
        if (last == null) {
            control.moveAbove(null);
        } else {
            control.moveBelow(last);
        }
        last = control;
        GridData data = control.getLayoutData() instanceof GridData existing ? existing : new GridData();
        data.horizontalSpan = span + 1;
        data.horizontalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = columns.get(column) == FILL;
        control.setLayoutData(data);
        cursor = column + span + 1;
    }

    public void nextRow() {
        skipTo(columns.size());
        cursor = 0;
    }

    public void addRowGap() {
        nextRow();
        Label gap = new Label(composite, SWT.NONE);
        GridData data = new GridData();
        data.heightHint = GAP;
        gap.setLayoutData(data);
        add(gap, 0, columns.size() - 1);
        cursor = 0;
    }

    private void skipTo(int column) {
        while (cursor < column) {
            Label filler = new Label(composite, SWT.NONE);
            GridData data = new GridData();
            data.widthHint = columns.get(cursor) == GAP_COLUMN ? GAP : 0;
            filler.setLayoutData(data);
            add(filler, cursor, 0);
        }
    }
}
