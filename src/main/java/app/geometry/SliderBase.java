package app.geometry;

import app.ui.ComponentLike;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;

/**
 * A flat slider drawn by its subclass: pressing or dragging in it sets the value from the place of
 * the pointer (moveToMouse), and a change of the observed value repaints it.
 */
public abstract class SliderBase extends JComponent implements ComponentLike, MouseListener,
		MouseMotionListener, Observer {

	/** Pixels kept free at both ends of the scale. */
	public int padding;

	/** Whether a line marks the value zero. */
	public boolean showZero;

	/** The colour of the track. */
	public Color trackColor = Color.lightGray;

	/** The colour of the track beyond the knob; none when null. */
	public Color fillColor;

	/** Whether the value is undefined, so that no knob is drawn. */
	public boolean nanValue;

	private Dimension preferred = new Dimension(100, 12);

	/**
	 * The size of the slider in pixels and the colour of its track.
	 */
	public void initSize(int width, int height, Color color) {
		preferred = new Dimension(width, height);
		setSize(width, height);
		trackColor = color;
		repaint();
	}

	/**
	 * A slider with a defined value, no zero line, no fill and no padding.
	 */
	public void initState() {
		nanValue = false;
		showZero = false;
		fillColor = null;
		padding = 0;
	}

	public void setTooltipText(String text) {
		setToolTipText(text);
	}

	public Dimension getPreferredSize() {
		return preferred;
	}

	public Dimension getMinimumSize() {
		return preferred;
	}

	/**
	 * Marks a value beyond the right end: a small black wedge pointing right.
	 */
	public void drawOverflowRight(Graphics g, int width, int height) {
		g.setColor(Color.black);
		int mid = height / 2;
		int[] xs = { width - 8, width - 3, width - 8 };
		int[] ys = { 3, mid, height - 3 };
		g.fillPolygon(xs, ys, 3);
	}

	/**
	 * Marks a value beyond the left end: a small black wedge pointing left.
	 */
	public void drawOverflowLeft(Graphics g, int width, int height) {
		g.setColor(Color.black);
		int mid = height / 2;
		int[] xs = { 7, 2, 7 };
		int[] ys = { 3, mid, height - 3 };
		g.fillPolygon(xs, ys, 3);
	}

	/**
	 * Sets the value from the place of the pointer.
	 */
	public abstract void moveToMouse(MouseEvent e);

	/**
	 * The value shown, as an object.
	 */
	public abstract Object getValueObject();

	public void mousePressed(MouseEvent e) {
		moveToMouse(e);
	}

	public void mouseDragged(MouseEvent e) {
		moveToMouse(e);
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

	/**
	 * The observed value changed.
	 */
	public void update(Observable o, Object arg) {
		repaint();
	}
}
