/*
 * Puts a label, with a colon added to its text, and a bordered single-line text into the parent.
 * Text, focus and modify listeners go to the text, and only the label joins an aligner.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A label and a single-line text; GridBuilder places both.
 */
public class TextField extends InputField {

    final Label label;
    final Text text;

    public static TextField create(String label, Composite parent) {
        // The factory returns an OptionalTextField, not a plain TextField.
        return new OptionalTextField(label, parent);
    }

    TextField(String labelText, Composite parent) {
        label = new Label(parent, SWT.NONE);
        label.setText(labelText + ":");
        text = new Text(parent, SWT.BORDER | SWT.SINGLE);
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String value) {
        // Null shows as empty, so getText then returns "" and not null.
        text.setText(StringUtil.nullToEmpty(value));
    }

    public void setFocus() {
        text.setFocus();
    }

    public void alignWith(LabelAligner aligner) {
        aligner.add(label);
    }

    @Override
    void addModifyListener(ModifyListener listener) {
        text.addModifyListener(listener);
    }
}
