/*
 * Draws a small marker shape beside an element's label row, picking the outline from how many
 * points the element's polygon has. refresh first lets the superclass update the label position,
 * then fills baseX/baseY from indentX and rowY. draw adds shiftX/shiftY into the scratch arrays
 * and fills, then strokes, the shape. refresh must run before draw so that pointCount and the base
 * points are set.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

public class ArrowHeadPolygon extends ElementLabel
{

    private int[] baseX;
    private int[] baseY;
    /**
     * Scratch arrays rewritten on each draw; seven slots are enough because refresh caps
     * pointCount at 6.
     */
    private int[] xs = new int[]{0,0,0,0,0,0,0};
    private int[] ys = new int[]{0,0,0,0,0,0,0};

    private int pointCount;

    public ArrowHeadPolygon( PGElement ele,
                             DrawContext dc )

    {

	super(ele, dc); // element, dc      

	baseX = new int[] {0,0,0,0,0,0,0};
	baseY = new int[] {0,0,0,0,0,0,0};

    }

    public void refresh()
    {
	super.refresh();

	// One more than the polygon's point count, so a 3-point polygon gives 4 and selects the
	// triangle branch.
	pointCount = 1+((PolygonElement)element).points.size();
	
	//vertical line
	if (pointCount == 3) 
	{
	    baseX[0] = indentX;
	    // The shapes are 12 pixels tall, from rowY+6 to rowY-6, shifted up by half the font ascent
	    // to sit on the text's middle.
	    baseY[0] = rowY+6-TextPort.fontAscent/2;
	    
	    baseX[1] = indentX;
	    baseY[1] = rowY-6-TextPort.fontAscent/2;
	    
	    baseX[2] = indentX;
	    baseY[2] = rowY+6-TextPort.fontAscent/2;
	}
	//filled triangle
	if (pointCount == 4) 
	{
	    baseX[0] = indentX-6;
	    baseY[0] = rowY+6-TextPort.fontAscent/2;
	    
	    baseX[1] = indentX;
	    baseY[1] = rowY-6-TextPort.fontAscent/2;
	    
	    baseX[2] = indentX+6;
	    baseY[2] = rowY+6-TextPort.fontAscent/2;
	    
	    baseX[3] = indentX-6;
	    baseY[3] = rowY+6-TextPort.fontAscent/2;
	}	
	//filled square
	if (pointCount == 5) 
	{
	    baseX[0] = indentX-6;
	    baseY[0] = rowY+6-TextPort.fontAscent/2;
	    
	    baseX[1] = baseX[0]+12;
	    baseY[1] = baseY[0];
	    
	    baseX[2] = baseX[0]+12;
	    baseY[2] = baseY[0]-12;
	    
	    baseX[3] = baseX[0];
	    baseY[3] = baseY[0]-12;
	    
	    baseX[4] = baseX[0];
	    baseY[4] = baseY[0];
	}
	//pentagon
	if (pointCount > 5) 
	{

	    baseX[0] = indentX-4;
	    baseY[0] = rowY+6-TextPort.fontAscent/2;

	    baseX[1] = baseX[0]-2;
	    baseY[1] = baseY[0]-7;

	    baseX[2] = baseX[0]+4;
	    baseY[2] = baseY[0]-12;

	    baseX[3] = baseX[0]+10;
	    baseY[3] = baseY[0]-7;

	    baseX[4] = baseX[0]+8;
	    baseY[4] = baseY[0]-0;

	    baseX[5] = baseX[0]+0;
	    baseY[5] = baseY[0]-0;

	    // Caps the count for larger polygons: draw then reads six entries and uses the first five,
	    // the pentagon corners, since entry 5 repeats entry 0.
	    pointCount = 6;

	}
    }

    public void draw(Graphics2D g)
    {
	super.draw(g);

      for (int i=0;i<pointCount;i++) {
          xs[i] = baseX[i]+shiftX;
          ys[i] = baseY[i]+shiftY;
      }

	g.setColor(getFillColor());
	// pointCount-1 drops the closing duplicate entry; for example, the square's pointCount of 5
	// gives its 4 corners, and the line's 3 gives 2 points.
	g.fillPolygon(xs, ys, pointCount-1);

	g.setColor(getStrokeColor());
	g.drawPolygon(xs, ys, pointCount-1);

    }
}
