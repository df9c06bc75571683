package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * A horizontal slider over an observable number: the bar is filled as far as the value goes from
 * 0 to the scale, and pressing or dragging in it sets the value from the place of the pointer.
 */
public class SliderControl extends Component implements ComponentLike, MouseListener,
		MouseMotionListener, Observer {

	private final ObservableDouble model;

	private int barWidth = 100;

	private int barHeight = 10;

	private Color barColor = Color.black;

	/** The value of a full bar. */
	private double scale = 1.0;

	public SliderControl(ObservableDouble model) {
		this.model = model;
		model.addObserver(this);
	}

	/**
	 * The size of the bar in pixels and its colour.
	 */
	public void setAppearance(int width, int height, Color color) {
		barWidth = width;
		barHeight = height;
		barColor = color;
		setSize(width, height);
		repaint();
	}

	public void setScale(double scale) {
		this.scale = scale;
		repaint();
	}

	public Dimension getPreferredSize() {
		return new Dimension(barWidth, barHeight);
	}

	public void paint(Graphics g) {
		double part = Math.max(0.0, Math.min(1.0, model.getValue() / scale));
		g.setColor(Color.white);
		g.fillRect(0, 0, barWidth - 1, barHeight - 1);
		g.setColor(barColor);
		g.fillRect(0, 0, (int) Math.round(part * (barWidth - 1)), barHeight - 1);
		g.setColor(Color.black);
		g.drawRect(0, 0, barWidth - 1, barHeight - 1);
	}

	private void setFrom(int x) {
		double part = Math.max(0.0, Math.min(1.0, x / (double) (barWidth - 1)));
		model.setValue(part * scale);
	}

	public void mousePressed(MouseEvent e) {
		setFrom(e.getX());
	}

	public void mouseDragged(MouseEvent e) {
		setFrom(e.getX());
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void update(Observable o, Object arg) {
		repaint();
	}
}
