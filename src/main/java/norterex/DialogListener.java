package norterex;

/**
 * The dialog that hosts an EditDialogPage: it shows the page's state.
 */
public interface DialogListener {

    /**
     * failure is null when the page is valid (OK may be pressed).
     */
    void validationChanged(ValidationException failure);
}
