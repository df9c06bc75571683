package app.ui;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Observable;
import java.util.Observer;

/**
 * Paint layer of the gesture mode switcher: after each mode change it shows the name of the new
 * mode at the top of the view for {@link #SHOW_MILLIS} milliseconds.
 */
public class SwitchHintTool implements PaintLayer, Observer {

	public static final int SHOW_MILLIS = 1500;

	private static final Color background = new Color(255, 255, 200, 220);

	/** The dispatcher whose mode changes are shown. */
	private final Dispatcher dispatcher;

	private String text;

	private long shownAt;

	private DrawContext lastView;

	public SwitchHintTool(Dispatcher dispatcher, ObservableValue mode) {
		this.dispatcher = dispatcher;
		mode.addObserver(this);
		show(mode.getValue());
	}

	public void update(Observable o, Object arg) {
		show(((ObservableValue) o).getValue());
	}

	private void show(Object mode) {
		if (mode instanceof CindyFunction)
			text = ((CindyFunction) mode).getName();
		else
			text = null;
		shownAt = System.currentTimeMillis();
		if (lastView != null)
			lastView.requestRender();
		// take the hint away again once its time is up, also from a view that first drew it since
		javax.swing.Timer t = new javax.swing.Timer(SHOW_MILLIS + 50, new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (lastView != null)
					lastView.requestRender();
			}
		});
		t.setRepeats(false);
		t.start();
	}

	public void draw(Graphics2D g, DrawContext port) {
	}

	public void drawOverlay(Graphics2D g, DrawContext port) {
		lastView = port;
		if (text == null || System.currentTimeMillis() - shownAt > SHOW_MILLIS)
			return;
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text) + 16, h = fm.getHeight() + 8;
		int x = (port.getWidth() - w) / 2, y = 8;
		g.setColor(background);
		g.fillRoundRect(x, y, w, h, 8, 8);
		g.setColor(Color.black);
		g.drawRoundRect(x, y, w, h, 8, 8);
		g.drawString(text, x + 8, y + 4 + fm.getAscent());
	}
}
