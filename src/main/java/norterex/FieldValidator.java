/*
 * Checks one input field and throws ValidationException when its value is rejected.
 */
package norterex;

public interface FieldValidator {

    void validateField(InputField field) throws ValidationException;
}
