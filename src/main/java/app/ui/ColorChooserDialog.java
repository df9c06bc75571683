package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The one colour chooser window of the program. It edits the colour of its target: the chooser
 * starts at the target's colour, and every colour picked is handed to the target at once.
 */
public class ColorChooserDialog {

	private static ColorHolder target;

	private static JDialog dialog;

	private static JColorChooser chooser;

	private ColorChooserDialog() {
	}

	/**
	 * The holder whose colour the window edits from now on.
	 */
	public static synchronized void setTarget(ColorHolder holder) {
		// No target while the chooser is set to the holder's colour, so nobody is told of it.
		target = null;
		if (chooser != null && holder != null && holder.getColor() != null)
			chooser.setColor(holder.getColor());
		target = holder;
	}

	/**
	 * Shows the window; it is created on first use.
	 */
	public static synchronized void show() {
		if (GraphicsEnvironment.isHeadless())
			return;
		if (dialog == null) {
			chooser = new JColorChooser(target != null && target.getColor() != null ? target.getColor()
					: Color.black);
			chooser.getSelectionModel().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					ColorHolder holder = target;
					if (holder != null)
						holder.setColor(chooser.getColor());
				}
			});
			dialog = new JDialog(ResourceImages.ownerFrame(), Localizer.lookupOrDefault(
					"colorChooser.title", "Colors"), false);
			dialog.getContentPane().add(chooser, BorderLayout.CENTER);
			dialog.pack();
		}
		dialog.setVisible(true);
		dialog.toFront();
	}
}
