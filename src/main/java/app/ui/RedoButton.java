package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * button which redoes an operation.
 */
public class RedoButton extends UndoPanel {

	public double scoreOf(ButtonState state) {
		return state.getRedoValue();
	}

	/**
	 * Only i is used: the text sits at i + 2 on a fixed baseline of 22.
	 */
	public void drawFeedback(Graphics2D g, int i, int j, int h, int k) {
		g.setColor(Color.black);
		g.drawString("redo", i + 2, 22);
	}

	public void apply(Dispatcher dis, DrawContext cp) {
		// Uses the passed dispatcher, while isEnabled checks the dispatcher field.
		dis.history.redo();
	}

	/**
	 * Checks if is enabled.
	 * 
	 * @return true, if there is something to redo
	 */
	public boolean isEnabled() {
		return dispatcher.history.canRedo();
	}

	public int getOrder() {
		return 146;
	}


}
