package app.ui;

/**
 * Base of the dialogs that are laid out row by row on a ChatWindow.
 */
public class DialogBase {

    /**
     * Ends the current row with a line across the dialog.
     */
    public static void addSeparator(ChatWindow dialog) {
        dialog.addPanel("Cn", new SeparatorLine(150));
    }
}
