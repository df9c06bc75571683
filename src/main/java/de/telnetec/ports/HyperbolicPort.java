/*
 * Draws constructions inside a disk centred in the component and covers everything outside the
 * disk with a backdrop. relayout sizes and centres the disk and precomputes two polygons, traced
 * row by row between the disk edge and the window edges. drawBackdrop outlines these polygons, so
 * relayout must have run at a positive size before painting. paintContent and printPage paint the
 * elements and layers first, then lay the backdrop and the disk rim over them.
 */
package de.telnetec.ports;

import app.ui.DrawContext;
import app.ui.Fonts;
import app.ui.HyperbolicElementFactory;
import app.ui.HyperbolicLineRenderer;
import app.ui.PaintLayer;
import app.ui.Renderer;
import app.ui.StereographicProjection;
import app.ui.Visitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/** A {@link app.ui.DrawContext} implementing a port with 
 * a 2D hyperbolic geometry. 
 */
public final class HyperbolicPort
    extends DrawContext
{

    public int[]
        polyLeftX,
        polyY,
        polyRightX;

    public int
        polyCount;

    public StereographicProjection
        disk;

    public HyperbolicPort() {
        disk = new StereographicProjection();
        setProjection(disk);
    }

    private Visitor handler = new HyperbolicElementFactory(this);
    
    public Visitor getHandler()
    {
        return handler;
    }
    
    public void relayout() {
        super.relayout();

        if (getWidth()>0 && getHeight()>0) {
	        // The radius is half the smaller side less 7% of that side, and the disk is centred: a
	        // 400 by 300 port gives (int)(150 - 21) = 129 and origin (200, 150).
	        disk.scale = getWidth() < getHeight() ?
	            (int)(getWidth() /2 - getWidth() *0.07) :
	            (int)(getHeight() /2 - getHeight() *0.07);
	
	        disk.origin.x = getWidth() /2;
	        disk.origin.y = getHeight() /2;
	
	        // Each disk row adds two points and three more surround them, so 4 * scale + 5 slots
	        // are used: 521 of 600 for height 300.
	        polyLeftX  = new int[2 * getHeight()];
	        polyY      = new int[2 * getHeight()];
	        polyRightX = new int[2 * getHeight()];
	
	        // Left and top of the disk's bounding square, 71 and 21 in the example above.
	        double h = getWidth()  /2 - disk.scale;
	        double k = getHeight() /2 - disk.scale;
	
	        polyLeftX [0] = 0;
	        polyY     [0] = (int) k;
	        polyRightX[0] = getWidth();
	
	        polyCount = 0;
	
	        int i;
	        for (i = 0; i < 2 * disk.scale + 1; i++) {
	            // Row i sits at y = k + i and dist is the half chord there: with scale 129, i = 0
	            // gives 0 and i = 129 gives 129, so left x is 71 and right x is 329. Each disk
	            // point is followed by a window-edge point at the same y, so the outline zigzags
	            // through every row beside the disk.
	            double x = i - disk.scale;
	
	            polyCount++;
	
	            double dist = Math.sqrt(disk.scale * disk.scale - x * x);
	
	            polyLeftX [polyCount] = (int)(h + disk.scale - dist);
	            polyY     [polyCount] = i + (int) k;
	            polyRightX[polyCount] = (int)(h + disk.scale + dist);
	
	            polyCount++;
	
	            polyLeftX [polyCount] =  0;
		        polyY     [polyCount] = i + (int) k;
	            polyRightX[polyCount] = getWidth();
	
	        }
	        polyCount++;
	
	        polyLeftX [polyCount] = 0;
	        polyY     [polyCount] = i + (int) k - 1; 
	        polyRightX[polyCount] = getWidth();
	
	        polyCount++;
	        
	        polyLeftX [polyCount] = 0;
	        polyY     [polyCount] = (int)k; 
		        polyRightX[polyCount] = getWidth();
	
	        elements.setSize(getWidth(), getHeight());
	        elements.update();
        } 
    }

    /**
     * Fills the bands above and below the disk's bounding square, each k high. It then outlines
     * the two zigzag polygons, which shade the sides left and right of the disk; the right polygon
     * omits its final point.
     */
    private void drawBackdrop(Graphics g, int x, int y) {
        double k = y / 2 - disk.scale;

        g.fillRect(0, 0, x, (int) k);
        g.fillRect(0, (int) (k + 2 * disk.scale), x, (int) k);

        g.drawPolygon(polyLeftX, polyY, polyCount + 1);
        g.drawPolygon(polyRightX, polyY, polyCount);
    }

    public void paintContent(Graphics2D g) {
        g.setColor(palette.getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        elements.clear();
        elements.invalidate();
        // Mode 2 rebuilds the element list at once; modes outside 0 to 3 paint no elements in the
        // switch below.
        if (drawMode.mode == 2) {
            elements.update();
        }

        drawBackground(g);
        renderer.resetState();
        
        elements.paintTop(g);
                
        for (int i=0; i<drawables.size(); i++)
            ((PaintLayer)drawables.get(i)).draw(g, this);

        switch (drawMode.mode) {
            case 0 :
                elements.paintOutlines(g);
                break;

            case 1 :
            case 3 :
                elements.paintNonLabels(g);
                break;

            case 2 :
                elements.paintOverlays(g);
                break;
        }
        
        for (int i=0; i<drawables.size(); i++)
            ((PaintLayer)drawables.get(i)).drawOverlay(g, this);
        
        // The backdrop comes after the elements and layers so that anything drawn outside the disk
        // is covered, and the blue rim then marks the boundary.
        g.setColor(Color.gray);
        drawBackdrop(g, getWidth(), getHeight());

        g.setColor(Color.blue);
        g.drawOval(
            (int) (disk.origin.x - disk.scale),
            (int) (disk.origin.y - disk.scale),
            (int) (2 * disk.scale),
            (int) (2 * disk.scale));

        elements.paintFills(g);
        paintOverlays(g);
        drawFrame(g);
    }

    /**
     * Centres the port within the imageable area less 20-unit margins: an imageable width of 500
     * and a port width of 400 give x = 460 and a further shift of 30. The clip then trims 2 units
     * from each side.
     */
    public void printPage(Graphics graphics, PageFormat p, double zoom) {
        Graphics2D g2 = (Graphics2D)graphics;

        /* print area = page - margins */
        double x = p.getImageableWidth() - 20 * 2;
        double y = p.getImageableHeight() - 20 * 2;

        /* set up the coordinate system (0, 0) := top-left of margins */
        g2.translate(20, 20);

        /* center the picture in the margins */
        g2.translate((x - getWidth()) / 2, (y - getHeight()) / 2);

        g2.setColor(Color.black);

        /* clip to the used area */
        g2.setClip(2, 2, getWidth()-4, getHeight()-4);

        g2.setFont(Fonts.textFont);

        refreshView();
        elements.update();

        drawBackground(g2);

        elements.paintTop(g2);
        elements.paintOverlays(g2);

        g2.setColor(Color.white);
        drawBackdrop(g2, getWidth(), getHeight());

        g2.setColor(Color.black);
        g2.drawOval(
        (int) (disk.origin.x - disk.scale),
        (int) (disk.origin.y - disk.scale),
        (int) (2 * disk.scale),
        (int) (2 * disk.scale));

        paintOverlays(g2);

        g2.dispose();
    }

    public String getPortName()
    {
        return "HyperbolicPort";
    }

    public Renderer createRenderer()
    {
        return new HyperbolicLineRenderer(this);
    }
}
