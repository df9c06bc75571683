package app.ui;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a window when the user closes it or presses Escape in it. The default handler only hides
 * the window, so it can be shown again; the disposing one also releases it.
 */
public class WindowCloseHandler extends WindowAdapter implements KeyListener {

	private static final WindowCloseHandler HIDING = new WindowCloseHandler(false);

	private static final WindowCloseHandler DISPOSING = new WindowCloseHandler(true);

	private final boolean dispose;

	private WindowCloseHandler(boolean dispose) {
		this.dispose = dispose;
	}

	/**
	 * The handler that hides the window.
	 */
	public static WindowCloseHandler getDefault() {
		return HIDING;
	}

	/**
	 * The handler that hides and disposes the window.
	 */
	public static WindowCloseHandler getDisposing() {
		return DISPOSING;
	}

	private void close(Window window) {
		if (window == null) {
			return;
		}
		window.setVisible(false);
		if (dispose) {
			window.dispose();
		}
	}

	public void windowClosing(WindowEvent e) {
		close(e.getWindow());
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			close(SwingUtil.frameOf(e.getSource()));
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
