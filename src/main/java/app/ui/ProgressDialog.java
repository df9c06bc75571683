package app.ui;

import java.awt.Frame;
import java.awt.IllegalComponentStateException;

import org.apache.log4j.Logger;

/**
 * Shows a modal dialog with a progress bar and an optional message.
 */
public class ProgressDialog {
	private static final Logger log = Logger
			.getLogger("cinderella.toolkit.progress");

	private ChatWindow dialog = null;

	private TextLabel2 messageLabel = null;

	private double target = 0;

	private double progress = 0;

	private String title = "Progess";

	private String message = null;

	private ProgressDialog2 progressPanel = null;

	private Frame parentFrame = ResourceImages.ownerFrame();

	/**
	 * A target of 0 or less means unknown progress. Once the dialog is shown, the target cannot
	 * switch between known and unknown; before that, any value is accepted.
	 */
	public void setTarget(double t) {
		if (dialog != null) {
			if (t <= 0 && target > 0)
				throw new IllegalComponentStateException(
						"cannot change target from known to unknown");
			if (t > 0 && target <= 0)
				throw new IllegalComponentStateException(
						"cannot change target from unknown to known");
		}
		target = t;
		if (progressPanel != null) {
			progressPanel.setTotal(t);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		if (dialog != null)
			dialog.setTitle(Localizer.lookup(this.title));
	}

	public void setMessage(String message) {
		this.message = message;
		// The label exists only if a message was set before show. Otherwise the text is only
		// stored.
		if (messageLabel != null) {
			messageLabel.setText(Localizer.lookup(this.message));
			messageLabel.invalidate();
			dialog.validate();
		}
	}

	public void setProgress(double current) {
		progress = current;
		if (progressPanel != null)
			progressPanel.setCurrent(current);
	}

	/**
	 * Builds the dialog from the title, message, target and progress set so far.
	 */
	public void show() {
		dialog = AppFactory.createDialog(parentFrame,
				null);

		dialog.setModal(true);
		dialog.setTitle(Localizer.lookup(title));
		dialog.setContentLayout(new EasyLayout());

		if (message != null) {
			messageLabel = new TextLabel2(Localizer.lookup(message));

			dialog.addContent("cn", messageLabel);
		}
		ProgressDialog2 progportrait = new ProgressDialog2();
		progressPanel = progportrait;
		progportrait.setTotal(target);
		progportrait.setCurrent(progress);
		dialog.addContent("cn", progportrait);

		dialog.pack();

		Dialogs.center(dialog);

		// the dialog is modal, so it is shown from a separate thread
		Thread dialogThread = new Thread() {
			public void run() {
				log.debug("Show dialog");
				dialog.show();
				log.debug("back from isInPorts");
			}
		};
		dialogThread.start();
	}

	/**
	 * Must follow show. It waits, polling every 10 ms, until the showing thread has actually
	 * shown the dialog; hiding it earlier would leave the modal dialog open once shown.
	 */
	public void close() {
		if (dialog == null) {
			throw new IllegalComponentStateException(
					"cannot close dialog if it is not shown");
		}

		while (!dialog.isShowing()) {
			log.debug("waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}

		dialog.setVisible(false);
		// Cleared so a second close throws and setTarget accepts any target again.
		dialog = null;
		messageLabel = null;
	}

	public void setParentFrame(Frame anObject) {
		parentFrame = anObject;
	}
}
