/*
 * Drawing interface. Implementations draw points, segments, polylines, triangles, circles,
 * rectangles, ellipses, text, labels, arrows, crosses, handles and whole objects onto AWT graphics
 * contexts. Setters take line width, point size, opacity, scale, fill flag, position, direction,
 * offset, size and stroke and fill colours. Some drawing methods take Graphics2D and others plain
 * Graphics, so a caller must pass the matching kind. transform and blend each take a matrix
 * together with a second matrix named inverse.
 */
package app.ui;

import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public interface Renderer {

    

    public abstract void drawPoint(Vec p, Graphics2D g);

    public abstract void drawPointAwt(Vec p, Graphics g);

    public abstract void drawSegment(Vec a, Vec b, Graphics2D g,
            boolean isLine);

    public abstract void drawPolyline(Vec[] points, int count, Graphics g);

    public abstract void drawTriangle(Vec a, Vec b, Vec c,
            Graphics2D g);

    public abstract void drawLabel(String text, double x, double y,
            int align, Graphics g);

    public abstract void drawCircle(Vec center, Graphics2D g);

    public abstract void setLineWidth(double w);

    public abstract void setPointSize(double w);

    public abstract void setOpacity(double w);

    public abstract void setScale(double w);

    public abstract void setFilled(boolean filled);

    public abstract void setPosition(Vec pos);

    public abstract void setDirection(Vec dir);

    public abstract void setOffset(Vec offset);

    public abstract void setSize(Vec size);

    /**
     * The colour of strokes, lines and text, as red, green and blue in 0..1.
     */
    public abstract void setStrokeColor(Vec rgb);

    /**
     * The colour of filled areas and point interiors, as red, green and blue in 0..1.
     */
    public abstract void setFillColor(Vec rgb);

    public abstract void fill();

    public abstract void stroke();

    public abstract void flush();

    public abstract void resetState();

    public abstract void moveTo(Vec p);

    public abstract void drawArrow(Vec pos, Graphics2D g2);

    public abstract void drawCross(Vec p, Graphics2D g2);

    public abstract void transform(Matrix matrix, Matrix inverse);

    public abstract void blend(Matrix matrix, Matrix inverse);

    /**
     * Takes a ProgressiveFillJob named started and returns a ProgressiveFillJob, along with the
     * handle's point, direction, colour provider, size and style.
     */
    public abstract ProgressiveFillJob drawHandle(Vec p,
            Vec dir, PointColorProvider colors, int size,
            int style, Graphics2D g, ProgressiveFillJob started);

    public abstract void drawObject(ViewTransform map, Graphics g,
            GeometryState state);

    public abstract BufferedImage createImage(int width, int height);

    

    /**
     * This is the only method written without public abstract. Interface methods are public and
     * abstract anyway, so implementers must supply it like all the others.
     */
    void lookAt(Vec n);

    public abstract void drawCoordinate(double x, double y, 
		Graphics2D g);
    
    public  abstract void drawRect(double x, double y, double width,
			double height, 
			Graphics2D g2);
    
    public  abstract void drawText(double x, double y,String text,
			Graphics2D g2);
    
    public  abstract void drawEllipse(double x, double y, double width,
			double height, 
			Graphics2D g2);

	public abstract void drawLine(double x1, double y1, double x2,
								double y2, Graphics2D g);

}
