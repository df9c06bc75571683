package app.ui;

import java.awt.Button;

/**
 * A plain AWT push button.
 */
public class AwtToolButton extends Button implements Button2 {

	public AwtToolButton(String label) {
		super(label);
		setFont(Fonts.dialogFont);
	}
}
