package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Validates the registered fields of a page on every change and keeps the first failure.
 */
public final class ValidationSupport {

    private final Map<InputField, FieldValidator> validators = new LinkedHashMap<>();
    private final EditDialogPage page;
    private ValidationException failure;

    ValidationSupport(EditDialogPage page) {
        this.page = page;
    }

    public void register(InputField field, FieldValidator validator) {
        validators.put(field, validator);
        field.addModifyListener(event -> validate());
    }

    /**
     * Every field is checked, since a field's validator may read other fields.
     */
    void validate() {
        failure = null;
        try {
            for (Map.Entry<InputField, FieldValidator> entry : validators.entrySet()) {
                entry.getValue().validateField(entry.getKey());
            }
        } catch (ValidationException e) {
            failure = e;
        }
        page.updateState();
    }

    ValidationException getFailure() {
        return failure;
    }
}
