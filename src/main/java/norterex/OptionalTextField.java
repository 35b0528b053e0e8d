package norterex;

import org.eclipse.swt.widgets.Composite;

public class OptionalTextField extends TextField {

    OptionalTextField(String label, Composite parent) {
        super(label, parent);
    }

    /**
     * The trimmed text, or null when blank.
     */
    public String getValue() {
        return StringUtil.trimToNull(getText());
    }
}
