/*
 * A row of three check boxes with localized labels for text input options: on-enter and on-point
 * start checked, and auto-execute starts unchecked. isOnEnter and isOnPoint read the current state
 * of the first two.
 */
package app.ui;

import java.awt.Checkbox;
import java.awt.FlowLayout;

public class TextInputOptionsPanel extends LayoutPanel {

	private Checkbox onEnterBox = new Checkbox(Messages.lookup("textinput.options.onEnter"), true);
	private Checkbox onPointBox = new Checkbox(Messages.lookup("textinput.options.onPoint"), true);

	private Checkbox autoExecBox = new Checkbox(Messages.lookup("textinput.options.autoExec"), false);

	public TextInputOptionsPanel() {
		setLayout(new FlowLayout());

		add(this.onEnterBox);
		add(this.onPointBox);
		add(this.autoExecBox);
	}

	public boolean isOnEnter() {
		return onEnterBox.getState();
	}

	public boolean isOnPoint() {
		return onPointBox.getState();
	}
}
