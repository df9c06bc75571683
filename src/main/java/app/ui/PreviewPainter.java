package app.ui;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

/**
 * Shows what an algorithm would build from the elements chosen so far: the algorithm runs on the
 * preview inputs (which the tool keeps moving with the pointer) and its outputs are painted over
 * the view without becoming part of the construction.
 */
public class PreviewPainter implements PaintLayer {

	private final Algorithm algorithm;
	private final DrawContext view;
	private PGElement[] outputs;
	private DrawableElement[] drawables;

	/**
	 * @param algorithm a fresh algorithm of the kind the tool builds
	 * @param geometry the geometry of the construction
	 * @param inputs the preview inputs, in the order the algorithm takes them
	 * @param canvas the dispatcher's canvas; the preview repaints through the view instead
	 * @param view the view the preview is painted in
	 */
	public PreviewPainter(Algorithm algorithm, GeometryModel geometry, ElementSet inputs,
			Object canvas, DrawContext view) {
		this.algorithm = algorithm;
		this.view = view;
		algorithm.setGeometry(geometry);
		algorithm.setInputs(inputs.toArray());
		outputs = algorithm.createOutputs();
		drawables = new DrawableElement[outputs.length];
		for (int i = 0; i < outputs.length; i++)
			drawables[i] = view.createDrawable(outputs[i]);
		algorithm.compute();
	}

	/**
	 * Recomputes the preview after its inputs moved and asks the view for a new frame.
	 */
	public void repaint() {
		algorithm.compute();
		for (int i = 0; i < drawables.length; i++)
			if (drawables[i] != null)
				drawables[i].refresh();
		view.repaint();
	}

	/**
	 * Takes the preview off the view.
	 */
	public void dispose() {
		view.removeDrawable(this);
		view.repaint();
	}

	public void draw(Graphics2D g, DrawContext port) {
	}

	public void drawOverlay(Graphics2D g, DrawContext port) {
		if (port != view)
			return;
		for (int i = 0; i < drawables.length; i++)
			if (drawables[i] != null)
				drawables[i].draw(g);
	}
}
