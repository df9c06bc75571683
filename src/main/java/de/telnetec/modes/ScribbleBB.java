/*
 * Draws freehand scribbles tied to a point element, cycling through the dispatcher's colour table.
 * mouseReleased starts a new scribble when none is open or more than three seconds have passed
 * since the last release. A new scribble gets a FreePoint at the event's world position with a new
 * Scribble attached, and every release then opens a sub-stroke. mouseMoved appends points as
 * offsets from downPoint, divided by the view scale. mouseDragged moves to the next colour and
 * closes the scribble. colorIndex and palette are static, so all instances share them; palette is
 * assigned only in mouseReleased.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.AbstractMode;
import app.geometry.BaseViewPort;
import app.geometry.ColorSource;
import app.ui.ObservableFlag;
import app.ui.PaintLayer;
import app.ui.DrawContext;
import app.ui.Scribble;
import app.ui.Command;
import app.ui.GridPoint;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ScribbleBB extends AbstractMode {
	/**
	 * While set, mouseReleased (after updating the pause timer) and mouseMoved return without
	 * drawing.
	 */
	public ObservableFlag scribbleAll = new ObservableFlag("scribbleAll", false);

	/**
	 * Screen position where the current scribble began; every stored point is an offset from it in
	 * world units.
	 */
	public Point downPoint = new Point();
	public Point dragPoint = new Point();

	@Override
	public boolean isTransient() {
		return true;
	}

	@Override
	public void resetTool() {
		super.resetTool();
		currentStroke = null;
	}

	// marks the current scribble colour in the lower right corner of the view
	private PaintLayer renderer = new PaintLayer() {

		public void draw(Graphics2D g, DrawContext view) {

			// Puts a 10-pixel dot centred 10 pixels in from the bottom-right corner.
			int newx = view.getWidth() - 10;
			int newy = view.getHeight() - 10;
			g.setColor(scribbleColor());
			g.fillOval(newx - 5, newy - 5, 10, 10);

		}

		public void drawOverlay(Graphics2D g, DrawContext view) {

		}
	};

	public Vec position = new Vec();

	public Scribble currentStroke;

	public int lastIndex = 0;

	public void mouseReleased(MouseEvent e, Vec origin, DrawContext vp) {
		// The view must be a EuclideanPort; the scale is read first so the offsets below use the
		// current zoom.
		scale = ((EuclideanPort) vp).coordinates.scale;

		now = System.currentTimeMillis();

		// start a new scribble after a pause of three seconds
		if (now - lastTime > 3000) {
			dispatcher.kernel.refreshKernel();
			this.currentStroke = null;
		}

		// Updated even when scribbleAll returns early, so the pause is measured from the last
		// release of any kind.
		lastTime = now;

		if (scribbleAll.value)
			return;

		PGElement pgElement = null;
		if (this.currentStroke == null) {
			downPoint.x = e.getX();
			downPoint.y = e.getY();

			vp.transform.pointToWorld(downPoint, position);

			FreePoint point = new FreePoint();
			point.init();

			// The first output of the FreePoint is placed at the world coordinate of the event,
			// anchoring the scribble there.
			point.setPosition(point.getOutput()[0], position);
			point.build();
			point.layout();
			point.update();
			point.apply();
			point.commit();
			PGElement[] elems = point.getOutput();
			currentStroke = new Scribble();
			lastIndex = -1;
			elems[0].setScribbleAndAnimate(currentStroke, this.dispatcher);

			PGElement elem = this.dispatcher.addElement(elems[0]);
			elems[0].appearance.rendering = true;
			// The colour comes from the shared colorIndex, the same value the corner marker reads.
			elems[0].appearance.setColorCode(colorIndex);
			dispatcher.kernel.setElementVisible(elem, true);
		}
		// Each release opens a sub-stroke; on a new scribble its first point is (0,0) because
		// downPoint was just set to this event.
		this.currentStroke.newStroke();
		this.currentStroke.addPoint(
				new GridPoint((double) (e.getX() - downPoint.x) / scale,
						(double) (e.getY() - downPoint.y) / scale));
		Dispatcher.viewRefresher.refresh(this.dispatcher);
		// canvas is remembered so onStart can take the marker layer off again.
		this.canvas = vp;
		palette = dispatcher.colorScheme;
		this.canvas.addDrawable(renderer);
	}

	private BaseViewPort canvas;
	public double scale;
	public long now, lastTime;

	@Override
	public void onStart() {
		// canvas stays null until the first mouseReleased.
		if (canvas != null) {
			canvas.removeDrawable(renderer);
		}
	}

	/**
	 * This needs currentStroke, which only mouseReleased creates; with none it does
	 * nothing.
	 */
	public void mouseMoved(MouseEvent e, Vec origin, DrawContext vp) {
		if (scribbleAll.value || this.currentStroke == null)
			return;

		dragPoint.x = e.getX();
		dragPoint.y = e.getY();

		// Example: downPoint (100,50), event at (130,20), scale 10 gives the point (3.0,-3.0).
		this.currentStroke.addPoint(
				new GridPoint((double) (dragPoint.x - downPoint.x) / scale,
						(double) (dragPoint.y - downPoint.y) / scale));

		this.dispatcher.ports.refresh();
		Dispatcher.viewRefresher.refresh(this.dispatcher);
	}

	public void mousePressed(MouseEvent e, Vec origin, DrawContext vp) {
		mouseMoved(e, origin, vp);
		// Records a null command in the history after the point has been added.
		dispatcher.history.record((Command) null);
	}

	private static int colorIndex = 0;

	private static ColorSource palette;

	public void mouseDragged(MouseEvent e, Vec origin, DrawContext vp) {
		// Example: with a table of 8 colours, index 7 wraps to 0; clearing currentStroke makes the
		// next release start a scribble in the new colour.
		colorIndex++;
		colorIndex = colorIndex % dispatcher.colorScheme.colorTable.length;
		currentStroke = null;
		dispatcher.kernel.refreshKernel();
	}

	static public Color scribbleColor() {
		return currentColor();
	}

	/**
	 * Reads palette, which is set only by mouseReleased.
	 */
	private static Color currentColor() {
		return palette.colorTable[colorIndex];
	}

}
