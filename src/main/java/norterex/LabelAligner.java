/*
 * Collects label controls, then apply sets each label's width hint to the largest preferred width
 * among them, so apply must follow every add.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Gives its labels the width of the widest one.
 */
public final class LabelAligner {

    private final List<Control> labels = new ArrayList<>();

    public static LabelAligner create() {
        return new LabelAligner();
    }

    void add(Control label) {
        labels.add(label);
    }

    public void apply() {
        int width = 0;
        for (Control label : labels) {
            width = Math.max(width, label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        }
        for (Control label : labels) {
            // A fresh GridData replaces any layout data the label had before.
            GridData data = new GridData();
            data.widthHint = width;
            label.setLayoutData(data);
        }
    }
}
