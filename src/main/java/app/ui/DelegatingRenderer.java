/*
 * Shared fade state is set through three setters and read on each setPointSize and setScale call.
 * startValue and scaleTotal give the remaining fraction (scaleTotal - startValue) / scaleTotal.
 * setScale always scales by the cube of that fraction. setPointSize uses the fraction only when
 * fadeBase differs from 1. Every other call either reaches the delegate unchanged or does nothing
 * here.
 */
package app.ui;

import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Forwards each Renderer call to the wrapped delegate, except that point size and scale are changed
 * by the fade settings and a few calls are not passed on.
 */
public class DelegatingRenderer implements Renderer {

	private Renderer delegate;
	/**
	 * With the defaults of scaleTotal 1 and startValue 0, the remaining fraction is 1, so scale
	 * and point size pass through unchanged.
	 */
	private double scaleTotal = 1;
	private double startValue;
	/**
	 * A value of 1 turns off point-size fading.
	 */
	private double fadeBase = 1;

	public void setFadeBase(double b) {
		this.fadeBase = b;
	}
	
	public void setStartValue(double f) {
		startValue = f;
	}
	
	public void setScaleTotal(double t) {
		this.scaleTotal = t;
	}
	
	@Override
	public void drawLine(double da, double db, double dc, double dd,
			Graphics2D g) {
		delegate.drawLine(da, db, dc, dd, g);
	}
	
	public void drawText(double da, double db, String i, Graphics2D g) {
		delegate.drawText(da, db, i, g);
	}
	
	public void drawEllipse(double dx, double dy, double du, double dw, Graphics2D g) {
		delegate.drawEllipse(dx, dy, du, dw, g);
	}

	public DelegatingRenderer(Renderer delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void setPosition(Vec diff) {
		delegate.setPosition(diff);
	}
	
	public void drawLabel(String text, double x, double y, int align, Graphics g) {
		delegate.drawLabel(text, x, y, align, g);
	}
	
	public void drawPoint(Vec where, Graphics2D os) {
		delegate.drawPoint(where, os);
	}
	
	public void drawPointAwt(Vec where, Graphics os) {
		delegate.drawPointAwt(where, os);
	}
	
	public void drawCircle(Vec pos, Graphics2D os) {
		delegate.drawCircle(pos, os);
	}

	// segments are always passed on as not finite
	public void drawSegment(Vec start, Vec end, Graphics2D os, boolean finite) {
		delegate.drawSegment(start, end, os, false);
	}

	
	public void drawTriangle(Vec Pta, Vec Ptb, Vec Ptone, Graphics2D os) {
		delegate.drawTriangle(Pta, Ptb, Ptone, os);
	}

	public void drawPolyline(Vec[] pointCoords, int size, Graphics os) {
		delegate.drawPolyline(pointCoords, size, os);
	}

	public void setLineWidth(double w) {
		delegate.setLineWidth(w);
	}

	/**
	 * The factor is fadeBase raised to the used fraction. For example, fadeBase 2, scaleTotal 10
	 * and startValue 4 give value 6 and exponent 1 - 0.6 = 0.4, so f is about 1.32. A startValue
	 * of 0 gives f = 1, and a startValue equal to scaleTotal gives f = fadeBase.
	 */
	public void setPointSize(double s) {
		if (fadeBase != 1) {
			double value = scaleTotal - startValue;
			double f= Math.pow(fadeBase, 1-value/scaleTotal);
			delegate.setPointSize(s*f); 
		} else delegate.setPointSize(s);
	}

	public void setOpacity(double r) {
		delegate.setOpacity(r);
	}

	/**
	 * This applies whatever fadeBase is. For example, scaleTotal 10 and startValue 5 give a
	 * remaining fraction of 0.5, so the delegate receives scale * 0.125.
	 */
	public void setScale(double scale) {
		// scales with the cube of the remaining fraction
		double value = scaleTotal - startValue;
		delegate.setScale(scale*(value/scaleTotal)*(value/scaleTotal)*(value/scaleTotal));
	}
	
	public void setFilled(boolean filled) {
		delegate.setFilled(filled);
	}

	public void drawCoordinate(double len, double nullPointSize, Graphics2D os) {
		delegate.drawCoordinate(len, nullPointSize, os);
	}

	public void flush() {
		delegate.flush();
	}

	public void lookAt(Vec ft) {
		delegate.lookAt(ft);
	}

	public void drawRect(double pos, double pos1, double x, double y,
			Graphics2D g) {
		delegate.drawRect(pos, pos1, x, y, g);
	}

	@Override
	public void transform(Matrix trans, Matrix orig) {
		delegate.transform(trans, orig);
	}
	
	@Override
	public void blend(Matrix dst, Matrix src) {
		delegate.blend(dst, src);
	}

	/**
	 * Draws nothing, and the call is not forwarded to the delegate.
	 */
	@Override
	public void drawObject(ViewTransform viewTransform, Graphics os,
			GeometryState geoState) {
	}

	@Override
	public void setDirection(Vec d) {
		delegate.setDirection(d);
	}

	/**
	 * Returns the caller's job unchanged without drawing, so any pending progressive fill is kept.
	 */
	@Override
	public ProgressiveFillJob drawHandle(Vec a, Vec b,
			PointColorProvider list, int size, int offset, Graphics2D frame,
			ProgressiveFillJob jobs) {
		return jobs;
	}

	/**
	 * Returns null instead of asking the delegate for an image.
	 */
	@Override
	public BufferedImage createImage(int x, int y) {
		return null;
	}

	@Override
	public void resetState() {
		delegate.resetState();
	}

	@Override
	public void fill() {
		delegate.fill();
	}

	@Override
	public void stroke() {
		delegate.stroke();
	}

	@Override
	public void setSize(Vec size) {
		delegate.setSize(size);
	}

	@Override
	public void setOffset(Vec offset) {
		delegate.setOffset(offset);
	}

	public void setStrokeColor(Vec rgb) {
		delegate.setStrokeColor(rgb);
	}

	public void setFillColor(Vec rgb) {
		delegate.setFillColor(rgb);
	}

	/**
	 * Does nothing, and the arrow is not drawn.
	 */
	@Override
	public void drawArrow(Vec lineThickness, Graphics2D graphics) {
	}

	@Override
	public void moveTo(Vec oldPosition) {
		delegate.moveTo(oldPosition);
	}

	/**
	 * Does nothing, and the cross is not drawn.
	 */
	@Override
	public void drawCross(Vec f, Graphics2D g) {
	}
	
	

}
