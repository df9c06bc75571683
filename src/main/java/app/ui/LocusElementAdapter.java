/*
 * Draws a traced locus in a Euclidean port and keeps its stored screen coordinates in step when
 * the port's origin or scale changes. The constructor and refresh record the port's origin and
 * scale, and updateGraphics rescales the stored vertices from those recorded values to the current
 * ones. inverted is set when the port's polar setting differs from the locus's useTransform flag.
 * Only a locus that is not inverted has its direction reset before recalculating.
 */
package app.ui;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

public class LocusElementAdapter extends LocusPolyline {

	public int originX, originY;
	public double scale;
	
	/**
	 * p must be a EuclideanPort and e a TracedLocus; any other types fail the casts.
	 */
	public LocusElementAdapter(PGElement e, DrawContext p) {
		super(e,p);

		originX = ((EuclideanPort)p).coordinates.origin.x;
		originY = ((EuclideanPort)p).coordinates.origin.y;
		scale = ((EuclideanPort)p).coordinates.scale;
		
		inverted = (p.isPolar() != ((TracedLocus)e).useTransform);
	}
	
	public void refresh() {
		super.refresh();
		originX = ((EuclideanPort)construction).coordinates.origin.x;
		originY = ((EuclideanPort)construction).coordinates.origin.y;
		scale = ((EuclideanPort)construction).coordinates.scale;		
	}
	
	/**
	 * Maps the stored coordinates from the recorded origin and scale
	 * to the port's current ones.
	 */
	public void updateGraphics() {
		EuclideanPort drawingPort = (EuclideanPort) construction;
        // x' = (x − originX)/scale·newScale + newOrigin. With origin 100 and scale 50 recorded,
        // x=150 under a new origin of 200 and scale of 100 becomes 300. Only refresh renews the
        // recorded values, so a second call without refresh applies the change again.
        for (int i=0; i<vertexCount+1 && i<1000; i++) {
        	xCoords[i] = (xCoords[i]-originX)/scale*drawingPort.coordinates.scale+drawingPort.coordinates.origin.x;
            yCoords[i] = (yCoords[i]-originY)/scale*drawingPort.coordinates.scale+drawingPort.coordinates.origin.y;
        }
	}
	
	/**
	 * Sets the locus direction from the moving point, scaled to the port.
	 */
	public void updateDirection() {
		Locus l = (Locus) element.algorithm;
		switch (l.mode) {
			case 1:
				// In mode 1 the direction is the canonicalized cross product of the origin with
				// the mover's coordinates, scaled by a tenth of the port scale. Other modes leave
				// the direction as it was.
				sampler.cross(Vec.ORIGIN, l.mover.coords).canonicalize();
				sampler.scale(((EuclideanPort)construction).coordinates.scale/10.0);
				l.directionX = sampler.real1;
				l.directionY = sampler.real2;
				l.directionZ = sampler.real3;
				break;
		}		
	}
	
	public void recalculate() {
		if (!inverted)
			updateDirection();  
		
		super.recalculate();
	}
}
