/*
 * Draws a reference grid from the points currently selected in a DefineBasis mode, but only on a
 * Euclidean port. With one to three points, the first is the origin and the next two, or made-up
 * substitutes, span basis vectors. Those are drawn as shaded lattice lines and black ticked axes.
 * With four or more points, it draws the quadrilateral's four side lines and two families of lines
 * built from their homogeneous meeting points. The private helpers stretch the line through two
 * screen points far enough to cross the whole view. Screen positions pass through the public
 * scratch fields, which every call overwrites.
 */
package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.modes.DefineBasis;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * <code>BasisGridPainter</code> paints the grid spanned
 * by the points selected for a basis.
 *
 */
public class BasisGridPainter implements PaintLayer {

	public DefineBasis basis;
	
	public BasisGridPainter(DefineBasis basis) {
		this.basis = basis;		
	}

	/**
	 * Scratch screen points reused by every draw call. Their contents after a call are whatever
	 * the last step wrote.
	 */
	public Vector2D pointA=new Vector2D(), pointB=new Vector2D(), pointC=new Vector2D(), pointD=new Vector2D();

    public Vec vecA=new Vec(), vecB=new Vec(), vecC=new Vec();
    public Complex tmpComplex=new Complex();
	/**
	 * <code>draw</code> paints the basis grid.
	 *
	 * @param paint a <code>Graphics2D</code> value
	 * @param drawingPort a <code>DrawContext</code> value
	 */
	public void draw(Graphics2D paint, DrawContext drawingPort) {
		// Any other port kind draws nothing, since the scale is read only from a EuclideanPort.
		if (!(drawingPort instanceof EuclideanPort)) return;
		// This is the length of the made-up basis vector: four times the port scale, in screen
		// units.
		double l=4*((EuclideanPort)drawingPort).getScale();
		ElementSet elems=basis.selectedPoints;
		int n=elems.countPoints();

		if (n>0) {
			paint.setColor(drawingPort.palette.getShade(0.3));
			FlatElement a=elems.getPoint(0);
			drawingPort.transform.toScreen(a.coords,pointA);
			// Without a second point, B is put l pixels to the right of A, so the first basis
			// vector is horizontal.
			if (n>1) {
				FlatElement b=elems.getPoint(1);
				drawingPort.transform.toScreen(b.coords,pointB);
			} else
				pointB.setCoords (pointA.getXCoord()+l,pointA.getYCoord() );
			// Without a third point, C is A plus B−A turned a quarter turn. For A=(0,0) and
			// B=(40,0), C is (0,−40), a perpendicular vector of equal length.
			if (n>2) {
				FlatElement b=elems.getPoint(2);
                drawingPort.transform.toScreen(b.coords,pointC);
			} else
				pointC.setCoords (pointA.getXCoord()-pointA.getYCoord()+pointB.getYCoord(), pointA.getYCoord()+pointA.getXCoord()-pointB.getXCoord() );
            // From here on, l is the view's diagonal. Every line drawn below therefore reaches
            // past both edges of the view, whatever the point spacing.
            l=Math.sqrt(drawingPort.getWidth()*drawingPort.getWidth()+drawingPort.getHeight()*drawingPort.getHeight());
			if (n>=4) {
				FlatElement p0=a, p1=elems.getPoint(1), p2=elems.getPoint(2), p3=elems.getPoint(3);
                drawingPort.transform.toScreen(p3.coords,pointD);
                paint.setColor(drawingPort.palette.getBlack());
				// stripes
				drawSegment(pointA, pointB, l, paint);
				drawSegment(pointA, pointD, l, paint);
				drawSegment(pointB, pointC, l, paint);
				drawSegment(pointC, pointD, l, paint);

				// In homogeneous coordinates, the cross product of two points is their line and
				// the cross product of two lines is their meeting point. So vecB is where line
				// p2p3 meets line p0p1.
				vecC.cross( p0.coords, p1.coords );
				vecB.cross( p2.coords, p3.coords ).cross( vecC ).normalize();

				// In the same way, vecA is where line p1p2 meets line p0p3.
				vecC.cross( p0.coords, p3.coords );
				vecA.cross( p1.coords, p2.coords ).cross( vecC ).normalize();


				// s starts at 0 and steps by 0.1, so the loop runs eleven times, because ten
				// additions of 0.1 end just below 1. Each pass joins two points interpolated from
				// vecB and the corners and draws the line through them.
				for (double s=-0.; s<=1; s+=0.1) {
					vecC.interpolate(p3.coords, vecB,
								p0.coords, p1.coords,
								s).normalize();
					// pointA and pointB are reused as scratch here, so the basis screen points
					// read earlier are overwritten.
					drawingPort.transform.toScreen(vecC,pointA);
					vecC.interpolate(p0.coords, vecB,
								p3.coords, p2.coords,
								s).normalize();
					drawingPort.transform.toScreen(vecC,pointB);
					drawSegment(pointA, pointB, l, paint);
				}

				// The second family of lines is built the same way, with vecA in place of vecB.
				for (double s=-0.; s<=1; s+=0.1) {
					vecC.interpolate(p0.coords, vecA,
								p1.coords, p2.coords,
								s).normalize();
					drawingPort.transform.toScreen(vecC,pointA);
					vecC.interpolate(p1.coords, vecA,
								p0.coords, p3.coords,
								s).normalize();
					drawingPort.transform.toScreen(vecC,pointB);
					drawSegment(pointA, pointB, l, paint);
				}

			} else {
				// Lattice lines in the 0.3 shade: lines parallel to AC through multiples of AB,
				// then lines parallel to AB through multiples of AC.
				drawArrowHatch(pointA, pointB, pointC, l, paint);
				drawArrowHatch(pointA, pointC, pointB, l, paint);
				paint.setColor(drawingPort.palette.getBlack());
				// Black axes through A along AB and along AC, each ticked at every quarter of its
				// basis vector.
				drawHatch(pointA, pointB, l, paint);
				drawHatch(pointA, pointC, l, paint);
			}
		}
	}


	/**
	 * <code>drawOverlay</code> paints nothing.
	 *
	 * @param paint a <code>Graphics2D</code> value
	 * @param drawingPort a <code>DrawContext</code> value
	 */
	public void drawOverlay(Graphics2D paint, DrawContext drawingPort) {
	}


	
	/**
	 * Draws the line through p1 and p2, reaching l pixels past p1 each way, with 8-pixel ticks
	 * across it at every quarter of p2−p1. For p1=(0,0) and p2=(40,0): dx=10, abs=10, px=1, py=0,
	 * so vertical ticks fall at x=0, ±10, ±20 and onward, l/10 steps each way.
	 */
	private void drawHatch(Vector2D p1, Vector2D p2, double l, Graphics g) {
		double size=4;
		double dx=(p2.getXCoord()-p1.getXCoord())/size;
		double dy=(p2.getYCoord()-p1.getYCoord())/size;
		double abs=Math.sqrt(dx*dx+dy*dy);
		double px=dx/abs;
		double py=dy/abs;
		double num=l/abs;
		for(int i=0;i<num;i++){
			g.drawLine((int)(p1.getXCoord()+i*dx-size*py),(int)(p1.getYCoord()+i*dy+size*px),(int)(p1.getXCoord()+i*dx+size*py),(int)(p1.getYCoord()+i*dy-size*px));
		}
		// The negative steps start again at i=0, so the tick at p1 is drawn twice.
		for(int i=0;i>-num;i--){
			g.drawLine((int)(p1.getXCoord()+i*dx-size*py),(int)(p1.getYCoord()+i*dy+size*px),(int)(p1.getXCoord()+i*dx+size*py),(int)(p1.getYCoord()+i*dy-size*px));
		}
		g.drawLine((int)(p1.getXCoord()+num*dx),(int)(p1.getYCoord()+dy*num),(int)(p1.getXCoord()-num*dx),(int)(p1.getYCoord()-num*dy));
	}

	/**
	 * The long line of drawHatch without the ticks: num·dx works out to l·(p2−p1)/|p2−p1|, so the
	 * line runs l pixels from p1 on each side.
	 */
	private void drawSegment(Vector2D p1, Vector2D p2, double l, Graphics g) {
		double size=4;
		double dx=(p2.getXCoord()-p1.getXCoord())/size;
		double dy=(p2.getYCoord()-p1.getYCoord())/size;
		double abs=Math.sqrt(dx*dx+dy*dy);
		double num=l/abs;
		g.drawLine((int)(p1.getXCoord()+num*dx),(int)(p1.getYCoord()+dy*num),(int)(p1.getXCoord()-num*dx),(int)(p1.getYCoord()-num*dy));
	}

	/**
	 * Draws lines parallel to p1→xx through p1+i·(pb−p1) for each integer i with |i| < 4l/|pb−p1|.
	 * Each line reaches 10·l·|xx−p1|/|pb−p1| each way. Last comes the axis through p1 and pb, 4l
	 * long on each side. xx sets only the direction and reach of the cross lines.
	 */
	private void drawArrowHatch(Vector2D p1, Vector2D pb, Vector2D xx, double l, Graphics g) {
		double  size=4;
		double dx=(pb.getXCoord()-p1.getXCoord());
		double dy=(pb.getYCoord()-p1.getYCoord());
		double abs=Math.sqrt(dx*dx+dy*dy);
		double px=(xx.getXCoord()-p1.getXCoord());
		double py=(xx.getYCoord()-p1.getYCoord());
		px/=abs;
		py/=abs;
		double num=(size*l)/abs;
		double tab=10*l;
		for(int i=0;i<num;i++){
			g.drawLine((int)(p1.getXCoord()+i*dx+tab*px),(int)(p1.getYCoord()+i*dy+tab*py),(int)(p1.getXCoord()+i*dx-tab*px),(int)(p1.getYCoord()+i*dy-tab*py));
		}
		for(int i=0;i>-num;i--){
			g.drawLine((int)(p1.getXCoord()+i*dx+tab*px),(int)(p1.getYCoord()+i*dy+tab*py),(int)(p1.getXCoord()+i*dx-tab*px),(int)(p1.getYCoord()+i*dy-tab*py));
		}
		g.drawLine((int)(p1.getXCoord()+num*dx),(int)(p1.getYCoord()+dy*num),(int)(p1.getXCoord()-num*dx),(int)(p1.getYCoord()-num*dy));
	}

}
