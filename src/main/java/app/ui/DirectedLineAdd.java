/*
 * Abstract mouse mode that builds one line with a LineBuilder. A release calls prepareLine and
 * shows the line as a preview, a move repositions that preview, and a press rebuilds the line into
 * the construction, selects it and records a history step. Subclasses implement prepareLine so
 * that the builder's first element is a PGLine, and they can react through onLineCreated and
 * onElementAdded.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public abstract class DirectedLineAdd extends AbstractMode
{
	public PGLine line;

	public LineBuilder lineBuilder = new LineBuilder();

	private Vector2D tmpPoint = new Vector2D();

	public Complex tmpComplex = new Complex();

	public Vec tmpVec = new Vec();

	/**
	 * Returns its argument unchanged.
	 */
	private Vec identityPoint(Vec vec)
	{
		return vec;
	}

	public abstract void prepareLine();

	public void mouseReleased(MouseEvent event, Vec vec, DrawContext p)
	{
		prepareLine();
		line = (PGLine) lineBuilder.getElements()[0];

		lineBuilder.setDrawContext(p);
		lineBuilder.setDispatcher(dispatcher);
		lineBuilder.moveTo(identityPoint(vec));
		dispatcher.addPreview(line);
		dispatcher.repaintViews();

		p.transform.toScreen(line.coords, tmpPoint);

		onLineCreated(line);
	}

	public void onLineCreated(PGLine p)
	{
	}

	public void mouseMoved(MouseEvent event, Vec vec, DrawContext p)
	{
		if (line != null)
		{
			lineBuilder.moveTo(identityPoint(vec));
			dispatcher.repaintViews();
			p.transform.toScreen(line.coords, tmpPoint);
		}
	}

	public void mousePressed(MouseEvent event, Vec vec, DrawContext p)
	{
		PGElement hit = null;
		// Brings the preview to the final pointer first; it has no effect until a release has
		// created a line.
		mouseMoved(event, vec, p);
		dispatcher.clearPreviews();

		// The committed line comes from build against the kernel's geometry after the previews are
		// cleared, so it is a separate object from the preview line.
		line = (PGLine) lineBuilder.build(dispatcher.kernel.getGeometry());
		line.appearance = StyleProperties.DEFAULT;

		hit = dispatcher.addElement(line);
		dispatcher.kernel.refresh();

		if (hit != null)
		{
			onElementSelected(hit);
			dispatcher.kernel.select(hit, true);
		}
		dispatcher.history.record((Command) null);
	}

	/**
	 * Forwards to onElementAdded, the hook subclasses override.
	 */
	public void onElementSelected(PGElement hit)
	{
		onElementAdded(hit);
	}

	/**
	 * Hook for subclasses, run with the line once it is part of the construction.
	 */
	public void onElementAdded(PGElement hit)
	{
	}

}
