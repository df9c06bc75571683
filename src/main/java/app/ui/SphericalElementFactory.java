/*
 * Creates a spherical drawable for each kind of geometric element. Java picks the overload from
 * the argument's static type. Every overload hands the element and the stored port to a new
 * drawable, so all results draw on the port given to the constructor.
 */
package app.ui;

import app.geometry.ProxyFactory;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.SphericalPort;

public class SphericalElementFactory extends ProxyFactory {
   /**
    * Kept with its SphericalPort type, which each drawable constructor receives.
    */
   private SphericalPort port;

   public SphericalElementFactory(SphericalPort view) {
      super(view);
      this.port = view;
   }

   public DrawableElement createFor(PGPoint point) {
      return new SphericalGroup(point,port);
   }

   public DrawableElement createFor(PGLine line) {
      return new SphericalLine(line,port);
   }

   /**
    * Segments get the same drawable class as full lines.
    */
   public DrawableElement createFor(SegmentElement q) {
	    return new SphericalLine(q,port);
	}

    public DrawableElement createFor(ArcConic p) {
        return new SphericalConicArc(p,port);
    }
    
   public DrawableElement createFor(PGConic conic) {
      return new SphericalConic(conic,port);
   }
    
   public DrawableElement createFor(TracedLocus u) {    
      return new SphericalTrace(u,port);
   }

   /**
    * Shares SphericalTrace with traced loci.
    */
   public DrawableElement createFor(VisitableNode2 yr) {
      return new SphericalTrace(yr,port);
   }

   public DrawableElement createFor(TextElementBase text) {
      return new TextLabel3(text,port);
   }

   public DrawableElement createFor(FlagElement image) {
      return new SphericalArcPainter(image,port);
   }
   
   public DrawableElement createFor(PolygonElement vector) {
      return new PortPainterBase( vector,port );
   }

   /**
    * Used for any PGMElement that is passed with that static type.
    */
   public DrawableElement createFor(PGMElement element) {
      return new ElementWrapper(element,port);
   }


   public DrawableElement createFor(IFSElement slider) {
      return new SphericalShape( slider,port );
   }
}
