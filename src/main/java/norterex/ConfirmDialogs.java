package norterex;

public final class ConfirmDialogs {

    private ConfirmDialogs() {
    }

    /**
     * True when the user presses the button; the other answer is Cancel, the default unless the button is.
     */
    public static boolean ask(String title, String message, String footer, String button, boolean buttonDefault,
            DialogOwner owner) {
        return ChoiceDialog.create(title, message, footer, button, "Cancel", buttonDefault, !buttonDefault, owner)
                .open() == 0;
    }
}
