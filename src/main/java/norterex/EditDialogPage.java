package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The page of an edit dialog for one item of a list. The hosting dialog is its DialogListener: OK
 * is enabled only while every registered field and validateItem against each other item pass.
 */
public abstract class EditDialogPage {

    final String title;
    final String description;
    final String name;
    private final DialogListener listener;
    private final ValidationSupport validation = new ValidationSupport(this);
    private List otherItems = List.of();

    protected EditDialogPage(String title, String description, String name, DialogListener listener) {
        this.title = title;
        this.description = description;
        this.name = name;
        this.listener = listener;
    }

    protected abstract Control createControl(Composite parent);

    protected abstract void setInitialFocus();

    protected abstract void loadItem(Object item);

    protected abstract void validateItem(Object item) throws ValidationException;

    protected abstract void applyItem(Object item, ItemConsumer consumer);

    protected ValidationSupport getValidation() {
        return validation;
    }

    /**
     * Shows item (null for a new one) in the created control; otherItems are the rest of the list.
     */
    void load(Object item, List otherItems) {
        this.otherItems = otherItems;
        if (item != null) {
            loadItem(item);
        }
        setInitialFocus();
        validation.validate();
    }

    protected void updateState() {
        ValidationException failure = validation.getFailure();
        for (Iterator iterator = otherItems.iterator(); failure == null && iterator.hasNext(); ) {
            try {
                validateItem(iterator.next());
            } catch (ValidationException e) {
                failure = e;
            }
        }
        listener.validationChanged(failure);
    }
}
