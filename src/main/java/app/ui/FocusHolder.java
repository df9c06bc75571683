package app.ui;

/**
 * The free element whose moves are being followed step by step, if any.
 */
public class FocusHolder {
    public ElementHandler current;
}
