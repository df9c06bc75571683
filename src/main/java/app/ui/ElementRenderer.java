package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * A hint drawn over the strokes of a scribble: after attach, it draws something for every stroke
 * of the sequence, below the construction in drawElement and above it in drawElementOverlay.
 */
public abstract class ElementRenderer implements DrawableElement2 {

	/** The strokes this hint is drawn for, or null before attach. */
	protected StrokeSequence strokes;

	public void attach(StrokeSequence strokes) {
		this.strokes = strokes;
	}

	public void draw(Graphics2D g, DrawContext port) {
		if (strokes == null)
			return;
		for (int i = 0; i < strokes.getStrokeCount(); i++)
			drawElement(g, port, strokes.getStroke(i));
	}

	public void drawOverlay(Graphics2D g, DrawContext port) {
		if (strokes == null)
			return;
		for (int i = 0; i < strokes.getStrokeCount(); i++)
			drawElementOverlay(g, port, strokes.getStroke(i));
	}

	/**
	 * Draws the part of the hint for one stroke that lies below the construction. A hint that
	 * only draws above it leaves this as it is.
	 */
	public void drawElement(Graphics g, DrawContext port, ElementSequence stroke) {
	}

	/**
	 * Draws the part of the hint for one stroke that lies above the construction. A hint that
	 * only draws below it leaves this as it is.
	 */
	public void drawElementOverlay(Graphics2D g, DrawContext port, ElementSequence stroke) {
	}
}
