package app.ui;

import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Drawing operations on Vec points and AWT graphics. The point script functions pass a matrix and
 * its normalized inverse to blend. All methods are public and abstract, including lookAt, which is
 * declared without modifiers.
 */
public interface Renderer {

    

    public abstract void drawPoint(Vec p2, Graphics2D g2d);

    public abstract void drawPointAwt(Vec p2, Graphics g2);

    public abstract void drawSegment(Vec p1_scr, Vec p2_scr, Graphics2D g2,
            boolean isLine);

    public abstract void drawPolyline(Vec[] vals, int len, Graphics g2);

    public abstract void drawTriangle(Vec p1_scr, Vec p2_scr, Vec r2,
            Graphics2D r2d);

    public abstract void drawLabel(String string, double d, double e,
            int Align_, Graphics g2);

    public abstract void drawCircle(Vec r2, Graphics2D g2);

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

    public abstract void moveTo(Vec p1);

    public abstract void drawArrow(Vec pos, Graphics2D g2);

    public abstract void drawCross(Vec p, Graphics2D g2);

    public abstract void transform(Matrix gl2scr2, Matrix scr2gl2);

    /**
     * The first argument is the matrix; the second is its inverse.
     */
    public abstract void blend(Matrix gl2scr2, Matrix scr2gl2);

    public abstract ProgressiveFillJob drawHandle(Vec p,
            Vec dir, PointColorProvider col, int size,
            int style, Graphics2D g3d, ProgressiveFillJob started);

    public abstract void drawObject(ViewTransform v, Graphics g1,
            GeometryState play);

    public abstract BufferedImage createImage(int paintx, int painty);

    

    void lookAt(Vec n);

    public abstract void drawCoordinate(double x, double y, 
		Graphics2D g);
    
    public  abstract void drawRect(double x, double y, double width,
			double height, 
			Graphics2D g2);
    
    public  abstract void drawText(double x, double y,String t,
			Graphics2D g2);
    
    public  abstract void drawEllipse(double x, double y, double width,
			double height, 
			Graphics2D g2);

	public abstract void drawLine(double x1, double y1, double x2,
								double y2, Graphics2D g);

}
