/*
 * Builds a GridLayout row by row. Columns are declared first; each add then places a control at a
 * column, filling skipped cells with labels whose width hint is that column's filler width. Only a
 * control at the fill column grabs extra width, and addRowGap indents the next row by GAP.
 */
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
 * Lays controls out on a grid of fixed, gap and fill columns, row by row. A control added at a
 * column with span n covers that column and n more; skipped cells get empty fillers.
 */
public final class GridBuilder {

    private static final int GAP = 8;

    private final Composite composite;
    private final GridLayout layout = new GridLayout(0, false);
    /**
     * One entry per column, the width hint for fillers in it: 0 for fixed and fill columns, GAP
     * for gaps.
     */
    private final List<Integer> fillerWidths = new ArrayList<>();
    private int fillColumn;
    private int cursor;
    private int rowIndent;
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
        addColumn(0);
    }

    public void addGap() {
        addColumn(GAP);
    }

    public void addFillColumn() {
        fillColumn = fillerWidths.size();
        addColumn(0);
    }

    private void addColumn(int fillerWidth) {
        fillerWidths.add(fillerWidth);
        layout.numColumns = fillerWidths.size();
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
        // Example with fixed, gap and fill columns and cursor 0: adding at column 2 first adds
        // fillers of width 0 and 8.
        while (cursor < column) {
            Label filler = new Label(composite, SWT.NONE);
            filler.setLayoutData(new GridData(fillerWidths.get(cursor), 0));
            add(filler, cursor, 0);
        }
        if (last == null) {
            // Keeps the child order equal to the add order, which is the order GridLayout fills
            // cells in.
            control.moveAbove(null);
        } else {
            control.moveBelow(last);
        }
        last = control;
        GridData data = control.getLayoutData() instanceof GridData existing ? existing : new GridData();
        // span counts the extra columns, so span 0 covers one cell; a filler keeps its width hint
        // because its existing GridData is reused.
        data.horizontalSpan = span + 1;
        data.horizontalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = column == fillColumn;
        data.verticalIndent = rowIndent;
        control.setLayoutData(data);
        cursor = column + span + 1;
    }

    public void nextRow() {
        if (cursor > 0 && cursor < fillerWidths.size()) {
            // Example with three columns and cursor 1: the label gets span 1, covering columns 1
            // and 2; an empty or full row gets no label.
            add(new Label(composite, SWT.NONE), cursor, fillerWidths.size() - cursor - 1);
        }
        cursor = 0;
        rowIndent = 0;
    }

    public void addRowGap() {
        nextRow();
        rowIndent = GAP;
    }
}
