package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Modal message, choice and input dialogs. Titles, texts and button labels are message keys; a
 * text that is no key is shown as it is. The message types are those of JOptionPane (0 error,
 * 1 information, 2 warning). Without a display the dialogs only log and return the cancel answer.
 */
public class Dialogs {

	private static final Logger LOG = Logger.getLogger("de.telnetec.controls.Dialogs");

	private Dialogs() {
	}

	private static boolean headless() {
		return GraphicsEnvironment.isHeadless();
	}

	private static Component parent(Object owner) {
		if (owner instanceof Component) {
			return (Component) owner;
		}
		return ResourceImages.ownerFrame();
	}

	/**
	 * Shows the message of the two keys.
	 */
	public static void showMessage(String titleKey, String messageKey, int type) {
		showMessage(Localizer.lookup(titleKey), Localizer.lookup(messageKey), true, null, type);
	}

	/**
	 * Shows a message. decoration is an Icon to show in the dialog or the key of a further text
	 * shown below the message; it may be null. A dialog that is not modal returns at once.
	 */
	public static void showMessage(String title, String message, boolean modal, Object decoration,
			int type) {
		final String t = Localizer.lookup(title);
		String text = Localizer.lookup(message);
		Icon icon = null;
		if (decoration instanceof Icon) {
			icon = (Icon) decoration;
		} else if (decoration instanceof String) {
			text = text + "\n" + Localizer.lookup((String) decoration);
		}
		if (headless()) {
			LOG.info(t + ": " + text);
			return;
		}
		final String shownText = text;
		final Icon shownIcon = icon;
		if (modal) {
			JOptionPane.showMessageDialog(parent(null), shownText, t, type, shownIcon);
		} else {
			SwingUtil.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(parent(null), shownText, t, type, shownIcon);
				}
			});
		}
	}

	/**
	 * Reports an exception. A fatal one is also printed, since the program ends after it.
	 */
	public static void showException(Throwable e, boolean fatal, Dispatcher dispatcher) {
		LOG.error("exception", e);
		if (fatal || headless()) {
			e.printStackTrace();
		}
		if (headless()) {
			return;
		}
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		String text = Localizer.lookupOrDefault("exceptionMsg", "An error occurred:") + "\n" + e;
		String title = Localizer.lookupOrDefault(fatal ? "fatalExceptionTitle" : "exceptionTitle",
				"Error");
		JOptionPane.showMessageDialog(parent(null), text, title, JOptionPane.ERROR_MESSAGE);
		LOG.debug(trace.toString());
	}

	/**
	 * Offers the given buttons and returns the index of the one chosen, or cancel when the dialog
	 * is closed without a choice.
	 */
	private static int ask(String titleKey, String messageKey, String[] buttonKeys,
			int defaultChoice, int cancel, Object owner) {
		String[] labels = new String[buttonKeys.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = Localizer.lookup(buttonKeys[i]);
		}
		if (headless()) {
			LOG.info(Localizer.lookup(titleKey) + ": " + Localizer.lookup(messageKey)
					+ " -> " + labels[cancel]);
			return cancel;
		}
		int answer = JOptionPane.showOptionDialog(parent(owner), Localizer.lookup(messageKey),
				Localizer.lookup(titleKey), JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, labels, labels[defaultChoice]);
		if (answer < 0 || answer >= labels.length) {
			return cancel;
		}
		return answer;
	}

	/**
	 * Two buttons; returns 0 or 1.
	 */
	public static int showChoice(String titleKey, String messageKey, String button0, String button1,
			int defaultChoice, int cancel) {
		return ask(titleKey, messageKey, new String[] { button0, button1 }, defaultChoice, cancel,
				null);
	}

	/**
	 * Three buttons; returns 0, 1 or 2. The owner window may be null.
	 */
	public static int chooseOfThree(String titleKey, String messageKey, String button0,
			String button1, String button2, int defaultChoice, int cancel, Object owner) {
		return ask(titleKey, messageKey, new String[] { button0, button1, button2 },
				defaultChoice, cancel, owner);
	}

	/**
	 * Four buttons; returns 0 to 3.
	 */
	public static int showOptions(String titleKey, String messageKey, String button0,
			String button1, String button2, String button3, int defaultChoice, int cancel) {
		return ask(titleKey, messageKey, new String[] { button0, button1, button2, button3 },
				defaultChoice, cancel, null);
	}

	/**
	 * Asks for a line of text, starting from the given one; null when cancelled.
	 */
	public static String showInputDialog(String titleKey, String messageKey, String initial,
			boolean modal) {
		if (headless()) {
			LOG.info(Localizer.lookup(titleKey) + ": " + Localizer.lookup(messageKey) + " -> "
					+ initial);
			return null;
		}
		Object answer = JOptionPane.showInputDialog(parent(null), Localizer.lookup(messageKey),
				Localizer.lookup(titleKey), JOptionPane.QUESTION_MESSAGE, null, null, initial);
		return answer == null ? null : answer.toString();
	}

	/**
	 * Moves a window to the centre of the screen.
	 */
	public static void center(ChatWindow dialog) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = dialog.getSize();
		dialog.setLocation(Math.max(0, (screen.width - size.width) / 2),
				Math.max(0, (screen.height - size.height) / 2));
	}
}
