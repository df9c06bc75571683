package app.geometry;

import app.ui.ComponentLike;
import app.ui.ChatWindow;
import app.ui.EasyLayout;
import app.ui.Preferences;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * Dialog that restores its stored bounds for a given key.
 */
public class PersistentDialog extends JDialog implements ChatWindow, NamedComponent {
	private String key = null;

	private Frame owner;

	/**
	 * Use this constructor if you do not want bounds restored.
	 * 
	 */
	public PersistentDialog(final Frame f) {
		super(f);
		owner = f;
	}

	/**
	 * a named dialog restores its stored bounds, or packs itself if there are
	 * none.
	 * 
	 */
	public PersistentDialog(final Frame f, final String key) {
		this(f);
		getContentPane().setLayout(new EasyLayout());
		// The key must be set before restoreBounds, which does nothing without one.
		this.key = key;
		restoreBounds();

		addComponentListener(DialogBoundsSaver.getInstance());
	}

	public void setLayoutManager(LayoutManager l) {
		getContentPane().setLayout(l);
	}

	public String getKey() {
		return key;
	}

	public void restoreBounds() {
		if (key == null) {
			return;
		}
		final Rectangle r;
		if ((r = Preferences.getBounds(key)) != null) {
			clampToScreen(r);
			setBounds(r);
		} else {
			pack();
		}
	}

	/**
	 * Shrinks to screen size, then moves an origin past the right or bottom edge so the box ends
	 * at that edge. Example: screen 1920 wide, x 2000, width 800 gives x 1120. Negative origins
	 * are left as they are.
	 */
	private void clampToScreen(final Rectangle r) {
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		if (r.width > screen.width) {
			r.width = screen.width;
		}
		if (r.height > screen.height) {
			r.height = screen.height;
		}

		if (r.x > screen.width) {
			r.x = screen.width - r.width;
		}
		if (r.y > screen.height) {
			r.y = screen.height - r.height;
		}
	}

	public void addPanel(final String key, final ComponentLike cl) {
		// The key serves as the layout constraint for the added panel.
		getContentPane().add(key, (Component) cl);
	}
}
