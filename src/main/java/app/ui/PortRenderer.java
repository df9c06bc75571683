package app.ui;

import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * Draws the recorded operations of a view with java.awt.Graphics2D. Points are points of the
 * view's geometry (homogeneous vectors); they are taken to the screen through the transform of
 * the view, after the model matrix set with transform or blend. Coordinates given as two doubles
 * are the plane point (x, y, 1).
 */
public class PortRenderer implements Renderer {

	/** Label anchors for drawLabel: where the text lies relative to its point. */
	public static final int ALIGN_LEFT = 0, ALIGN_CENTER = 1, ALIGN_RIGHT = 2;

	protected final DrawContext port;

	public double lineWidth = 1;
	public double pointSize = 6;
	public double opacity = 1;
	public double scale = 1;
	public boolean filled = false;

	/** Colours as red, green, blue in 0..1. */
	public Color strokeColor = Color.black;
	public Color fillColor = Color.black;

	public Vec position = new Vec(0.0, 0.0, 1.0);
	public Vec direction = new Vec(1.0, 0.0, 0.0);

	/** Screen offset in pixels added to every mapped point. */
	public double offsetX, offsetY;

	/** Width and height of rectangles and ellipses given by setSize. */
	public double sizeX = 1, sizeY = 1;

	/** Model matrix and its inverse; null for none. */
	protected Matrix model, modelInverse;

	/** The outline collected by moveTo, filled or stroked by fill and stroke. */
	protected GeneralPath path = new GeneralPath();
	private boolean pathOpen;

	/** The graphics of the latest drawing call; fill and stroke paint the outline into it. */
	protected Graphics2D current;

	protected final Vector2D screenA = new Vector2D();
	protected final Vector2D screenB = new Vector2D();
	protected final Vector2D screenC = new Vector2D();
	private final Vec work = new Vec();
	private final Line2D.Double line = new Line2D.Double();
	private final Ellipse2D.Double ellipse = new Ellipse2D.Double();

	public PortRenderer(DrawContext port) {
		this.port = port;
	}

	// ---------------------------------------------------------------- mapping

	/**
	 * Maps a point of the geometry to the screen. Returns false when it has no screen position.
	 */
	public boolean toScreen(Vec v, Vector2D p) {
		Vec w = v;
		if (model != null) {
			w = model.apply(v, work);
		}
		if (port.transform == null || !port.transform.toScreen(w, p))
			return false;
		p.setCoords(p.getXCoord() + offsetX, p.getYCoord() + offsetY);
		return !Double.isNaN(p.getXCoord()) && !Double.isNaN(p.getYCoord());
	}

	private boolean planeToScreen(double x, double y, Vector2D p) {
		return toScreen(new Vec(x, y, 1.0), p);
	}

	protected Color withOpacity(Color c) {
		if (opacity >= 1)
			return c;
		int a = (int) Math.round(Math.max(0, Math.min(1, opacity)) * c.getAlpha());
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
	}

	protected void applyStroke(Graphics2D g) {
		current = g;
		g.setStroke(new BasicStroke((float) Math.max(0.1, lineWidth * scale), BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND));
		g.setColor(withOpacity(strokeColor));
	}

	// ---------------------------------------------------------------- points

	public void drawPoint(Vec p, Graphics2D g) {
		current = g;
		if (!toScreen(p, screenA))
			return;
		double r = pointSize * scale / 2;
		ellipse.setFrame(screenA.getXCoord() - r, screenA.getYCoord() - r, 2 * r, 2 * r);
		g.setColor(withOpacity(fillColor));
		g.fill(ellipse);
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(1f));
		g.setColor(withOpacity(strokeColor));
		g.draw(ellipse);
		g.setStroke(old);
	}

	public void drawPointAwt(Vec p, Graphics g) {
		if (!toScreen(p, screenA))
			return;
		int r = (int) Math.round(pointSize * scale / 2);
		int x = (int) Math.round(screenA.getXCoord());
		int y = (int) Math.round(screenA.getYCoord());
		g.setColor(withOpacity(fillColor));
		g.fillOval(x - r, y - r, 2 * r, 2 * r);
		g.setColor(withOpacity(strokeColor));
		g.drawOval(x - r, y - r, 2 * r, 2 * r);
	}

	public void drawCircle(Vec center, Graphics2D g) {
		if (!toScreen(center, screenA))
			return;
		double r = sizeX * scale;
		ellipse.setFrame(screenA.getXCoord() - r, screenA.getYCoord() - r, 2 * r, 2 * r);
		if (filled) {
			g.setColor(withOpacity(fillColor));
			g.fill(ellipse);
		}
		applyStroke(g);
		g.draw(ellipse);
	}

	public void drawCross(Vec p, Graphics2D g) {
		if (!toScreen(p, screenA))
			return;
		double r = pointSize * scale / 2;
		double x = screenA.getXCoord();
		double y = screenA.getYCoord();
		applyStroke(g);
		line.setLine(x - r, y - r, x + r, y + r);
		g.draw(line);
		line.setLine(x - r, y + r, x + r, y - r);
		g.draw(line);
	}

	/**
	 * An arrow head at pos, pointing along the direction set with setDirection.
	 */
	public void drawArrow(Vec pos, Graphics2D g) {
		if (!toScreen(pos, screenA))
			return;
		double w = pos.real3;
		if (!toScreen(new Vec(pos.real1 + w * direction.real1, pos.real2 + w * direction.real2,
				w + w * direction.real3), screenB))
			return;
		double dx = screenB.getXCoord() - screenA.getXCoord();
		double dy = screenB.getYCoord() - screenA.getYCoord();
		double len = Math.sqrt(dx * dx + dy * dy);
		if (len == 0)
			return;
		dx /= len;
		dy /= len;
		double s = 3 * pointSize * scale / 2;
		double x = screenA.getXCoord();
		double y = screenA.getYCoord();
		GeneralPath head = new GeneralPath();
		head.moveTo((float) x, (float) y);
		head.lineTo((float) (x - s * dx + s * dy / 2), (float) (y - s * dy - s * dx / 2));
		head.lineTo((float) (x - s * dx - s * dy / 2), (float) (y - s * dy + s * dx / 2));
		head.closePath();
		g.setColor(withOpacity(strokeColor));
		g.fill(head);
	}

	// ---------------------------------------------------------------- lines

	/**
	 * The segment from a to b, or with isLine the whole line through them across the view.
	 */
	public void drawSegment(Vec a, Vec b, Graphics2D g, boolean isLine) {
		if (!toScreen(a, screenA) || !toScreen(b, screenB))
			return;
		double x1 = screenA.getXCoord(), y1 = screenA.getYCoord();
		double x2 = screenB.getXCoord(), y2 = screenB.getYCoord();
		if (isLine) {
			double dx = x2 - x1, dy = y2 - y1;
			double len = Math.sqrt(dx * dx + dy * dy);
			if (len == 0)
				return;
			// long enough to leave the view on both sides
			double f = (port.getWidth() + port.getHeight() + Math.abs(x1) + Math.abs(y1)) / len;
			x2 = x1 + dx * f;
			y2 = y1 + dy * f;
			x1 = x1 - dx * f;
			y1 = y1 - dy * f;
		}
		applyStroke(g);
		line.setLine(x1, y1, x2, y2);
		g.draw(line);
	}

	public void drawPolyline(Vec[] points, int count, Graphics g) {
		GeneralPath p = new GeneralPath();
		boolean started = false;
		for (int i = 0; i < count; i++) {
			if (!toScreen(points[i], screenA)) {
				started = false;
				continue;
			}
			if (started)
				p.lineTo((float) screenA.getXCoord(), (float) screenA.getYCoord());
			else
				p.moveTo((float) screenA.getXCoord(), (float) screenA.getYCoord());
			started = true;
		}
		Graphics2D g2 = (Graphics2D) g;
		applyStroke(g2);
		g2.draw(p);
	}

	public void drawTriangle(Vec a, Vec b, Vec c, Graphics2D g) {
		if (!toScreen(a, screenA) || !toScreen(b, screenB) || !toScreen(c, screenC))
			return;
		GeneralPath t = new GeneralPath();
		t.moveTo((float) screenA.getXCoord(), (float) screenA.getYCoord());
		t.lineTo((float) screenB.getXCoord(), (float) screenB.getYCoord());
		t.lineTo((float) screenC.getXCoord(), (float) screenC.getYCoord());
		t.closePath();
		if (filled) {
			g.setColor(withOpacity(fillColor));
			g.fill(t);
		} else {
			applyStroke(g);
			g.draw(t);
		}
	}

	/**
	 * The line between two pixel offsets (y upwards) from the point set by setPosition, as
	 * drawLabel places its text.
	 */
	public void drawLine(double x1, double y1, double x2, double y2, Graphics2D g) {
		if (!toScreen(position, screenA))
			return;
		double x = screenA.getXCoord(), y = screenA.getYCoord();
		applyStroke(g);
		line.setLine(x + x1, y - y1, x + x2, y - y2);
		g.draw(line);
	}

	// ---------------------------------------------------------------- areas

	public void drawRect(double x, double y, double width, double height, Graphics2D g) {
		if (!planeToScreen(x, y, screenA) || !planeToScreen(x + width, y + height, screenB))
			return;
		double x0 = Math.min(screenA.getXCoord(), screenB.getXCoord());
		double y0 = Math.min(screenA.getYCoord(), screenB.getYCoord());
		java.awt.geom.Rectangle2D.Double r = new java.awt.geom.Rectangle2D.Double(x0, y0,
				Math.abs(screenB.getXCoord() - screenA.getXCoord()),
				Math.abs(screenB.getYCoord() - screenA.getYCoord()));
		if (filled) {
			g.setColor(withOpacity(fillColor));
			g.fill(r);
		}
		applyStroke(g);
		g.draw(r);
	}

	public void drawEllipse(double x, double y, double width, double height, Graphics2D g) {
		if (!planeToScreen(x, y, screenA) || !planeToScreen(x + width, y + height, screenB))
			return;
		double x0 = Math.min(screenA.getXCoord(), screenB.getXCoord());
		double y0 = Math.min(screenA.getYCoord(), screenB.getYCoord());
		ellipse.setFrame(x0, y0, Math.abs(screenB.getXCoord() - screenA.getXCoord()),
				Math.abs(screenB.getYCoord() - screenA.getYCoord()));
		if (filled) {
			g.setColor(withOpacity(fillColor));
			g.fill(ellipse);
		}
		applyStroke(g);
		g.draw(ellipse);
	}

	public void moveTo(Vec p) {
		if (!toScreen(p, screenA))
			return;
		if (pathOpen)
			path.lineTo((float) screenA.getXCoord(), (float) screenA.getYCoord());
		else
			path.moveTo((float) screenA.getXCoord(), (float) screenA.getYCoord());
		pathOpen = true;
	}

	/**
	 * Fills the outline collected with moveTo since the last flush, then starts a new one.
	 */
	public void fill() {
		if (pathOpen && current != null) {
			path.closePath();
			current.setColor(withOpacity(fillColor));
			current.fill(path);
		}
		flush();
	}

	/**
	 * Strokes the outline collected with moveTo since the last flush, then starts a new one.
	 */
	public void stroke() {
		if (pathOpen && current != null) {
			applyStroke(current);
			current.draw(path);
		}
		flush();
	}

	public void flush() {
		path.reset();
		pathOpen = false;
	}

	// ---------------------------------------------------------------- text

	public void drawText(double x, double y, String text, Graphics2D g) {
		if (text == null || !planeToScreen(x, y, screenA))
			return;
		g.setColor(withOpacity(strokeColor));
		g.drawString(text, (float) screenA.getXCoord(), (float) screenA.getYCoord());
	}

	public void drawLabel(String text, double x, double y, int align, Graphics g) {
		// (x, y) is a pixel offset, y upwards, from the point set by setPosition (the text's
		// place); a table's first row has the largest y
		if (text == null || !toScreen(position, screenA))
			return;
		// the text scale of the script (setFontSize), over the view's own font
		Font font = g.getFont();
		g.setFont(font.deriveFont((float) (font.getSize2D() * scale)));
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text);
		int px = (int) Math.round(screenA.getXCoord() + x);
		int py = (int) Math.round(screenA.getYCoord() - y);
		if (align == ALIGN_CENTER)
			px -= w / 2;
		else if (align == ALIGN_RIGHT)
			px -= w;
		g.setColor(withOpacity(strokeColor));
		g.drawString(text, px, py);
		g.setFont(font);
	}

	/**
	 * Writes the plane coordinates of (x, y) next to that point.
	 */
	public void drawCoordinate(double x, double y, Graphics2D g) {
		drawText(x, y, "(" + format(x) + ", " + format(y) + ")", g);
	}

	private static String format(double d) {
		return String.valueOf(Math.round(d * 100) / 100.0);
	}

	// ---------------------------------------------------------------- objects

	/**
	 * A handle: a small square around p, its side given by size, coloured by the provider where
	 * one is given. style 1 fills it. The fill job is passed on unchanged.
	 */
	public ProgressiveFillJob drawHandle(Vec p, Vec dir, PointColorProvider colors, int size,
			int style, Graphics2D g, ProgressiveFillJob started) {
		if (!toScreen(p, screenA))
			return started;
		double h = size / 2.0;
		java.awt.geom.Rectangle2D.Double r = new java.awt.geom.Rectangle2D.Double(
				screenA.getXCoord() - h, screenA.getYCoord() - h, size, size);
		if (style == 1) {
			g.setColor(withOpacity(fillColor));
			g.fill(r);
		}
		applyStroke(g);
		g.draw(r);
		return started;
	}

	/**
	 * Draws the object a script describes: the outline of a circle (mode 0) or a rectangle (any
	 * other mode) around (x, y), each outline point taken through the script's map.
	 */
	public void drawObject(ViewTransform map, Graphics g, GeometryState state) {
		if (state == null || !state.visible)
			return;
		map.reset();
		GeneralPath outline = new GeneralPath();
		int n = state.mode == 0 ? 48 : 4;
		boolean started = false;
		for (int i = 0; i <= n; i++) {
			double px, py;
			if (state.mode == 0) {
				double a = 2 * Math.PI * i / n;
				px = state.x + state.radius * Math.cos(a);
				py = state.y + state.radius * Math.sin(a);
			} else {
				int k = i % 4;
				double w = state.width / 2, h = state.height / 2;
				double cx = (k == 0 || k == 3) ? -w : w;
				double cy = (k < 2) ? -h : h;
				double c = Math.cos(state.angle), s = Math.sin(state.angle);
				px = state.x + c * cx - s * cy;
				py = state.y + s * cx + c * cy;
			}
			Vector2D mapped = map.toView(new Vec(px, py, 1.0));
			if (mapped == null || !planeToScreen(mapped.getXCoord(), mapped.getYCoord(), screenA))
				continue;
			if (started)
				outline.lineTo((float) screenA.getXCoord(), (float) screenA.getYCoord());
			else
				outline.moveTo((float) screenA.getXCoord(), (float) screenA.getYCoord());
			started = true;
		}
		Graphics2D g2 = (Graphics2D) g;
		if (state.fillColor != null) {
			g2.setColor(withOpacity(state.fillColor));
			g2.fill(outline);
		}
		g2.setColor(withOpacity(state.strokeColor != null ? state.strokeColor : strokeColor));
		g2.setStroke(new BasicStroke((float) Math.max(0.1, lineWidth * scale)));
		g2.draw(outline);
	}

	public BufferedImage createImage(int width, int height) {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.dispose();
		return image;
	}

	// ---------------------------------------------------------------- state

	public void setLineWidth(double w) {
		lineWidth = w;
	}

	public void setPointSize(double w) {
		pointSize = w;
	}

	public void setOpacity(double w) {
		opacity = w;
	}

	public void setScale(double w) {
		scale = w;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void setPosition(Vec pos) {
		position.assign(pos);
	}

	public void setDirection(Vec dir) {
		direction.assign(dir);
	}

	/**
	 * Shifts everything drawn afterwards by the plane vector (x, y) of offset, in pixels.
	 */
	public void setOffset(Vec offset) {
		offsetX = offset.real1;
		offsetY = offset.real2;
	}

	public void setSize(Vec size) {
		sizeX = size.real1;
		sizeY = size.real2;
	}

	/**
	 * The colour for strokes, lines and text, from red, green and blue in 0..1.
	 */
	public void setStrokeColor(Vec rgb) {
		strokeColor = toColor(rgb);
	}

	/**
	 * The colour for filled areas and point interiors.
	 */
	public void setFillColor(Vec rgb) {
		fillColor = toColor(rgb);
	}

	private static Color toColor(Vec rgb) {
		return new Color(clamp(rgb.real1), clamp(rgb.real2), clamp(rgb.real3));
	}

	private static float clamp(double d) {
		return (float) Math.max(0, Math.min(1, d));
	}

	/**
	 * Sets the viewing position; the plane point of n becomes the screen offset origin.
	 */
	public void lookAt(Vec n) {
		offsetX = 0;
		offsetY = 0;
		position.assign(n);
	}

	public void transform(Matrix matrix, Matrix inverse) {
		model = matrix;
		modelInverse = inverse;
	}

	/**
	 * Multiplies the current model matrix by the given one.
	 */
	public void blend(Matrix matrix, Matrix inverse) {
		if (model == null) {
			model = matrix;
			modelInverse = inverse;
		} else {
			Matrix m = new Matrix().assign(model);
			m.multiply(matrix);
			model = m;
			if (modelInverse != null && inverse != null) {
				Matrix mi = new Matrix().assign(inverse);
				mi.multiply(modelInverse);
				modelInverse = mi;
			}
		}
	}

	/**
	 * Drops the outline, the model matrix, the offset and the scale; colours and sizes stay.
	 */
	public void resetState() {
		model = null;
		modelInverse = null;
		offsetX = 0;
		offsetY = 0;
		// a text size set by a script (DrawBuffer.setFontSize) ends with its style block and frame
		scale = 1;
		flush();
	}
}
