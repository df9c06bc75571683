/*
 * Chooses, for each kind of element, the drawable that shows it in a hyperbolic port, and passes
 * that port to each one. When the port reports isPolar, points and lines swap views: a point gets
 * a DiskLine, a line or segment gets a DiskPoint, and text and IFSElement values get null. Arcs,
 * conics, loci, paths, polygons and PGMElement values get the same drawable either way.
 */
package app.ui;

import app.geometry.ConicView;
import app.geometry.HyperbolicConic;
import app.geometry.ProxyFactory;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.HyperbolicPort;

/**
 * <code>HyperbolicElementFactory</code> creates the drawable
 * elements of a hyperbolic port.
 *
 */
public class HyperbolicElementFactory extends ProxyFactory {

	private HyperbolicPort port;
	
	public HyperbolicElementFactory(HyperbolicPort port) {
		super(port);
		this.port = port;
	}

	/**
	 * <code>visit</code> creates the drawable element for a point.
	 *
	 * @param pGPoint a <code>PGPoint</code> value
	 * @return a <code>DrawableElement</code> value
	 */
	public DrawableElement createFor(PGPoint pGPoint) {
		return (port.isPolar()?(DrawableElement)new DiskLine(pGPoint, port):(DrawableElement)new DiskPoint(pGPoint, port));
	}
	
	public DrawableElement createFor(PGLine pGLine) {
		// In the non-polar case, lines and segments are both drawn as HyperbolicConic.
		return (port.isPolar()?(DrawableElement)new DiskPoint(pGLine, port):(DrawableElement)new HyperbolicConic(pGLine, port));
	}
	
	public DrawableElement createFor(SegmentElement sElement) {
		return (port.isPolar()?(DrawableElement)new DiskPoint(sElement, port):(DrawableElement)new HyperbolicConic(sElement, port));
	}
	
	public DrawableElement createFor(ArcConic aConic) {
        return new HyperbolicArc(aConic, port);
    }

	public DrawableElement createFor(PGConic pGConic) {
		return new ConicView(pGConic, port);
	}

	/**
	 * A polar port returns null here, and in createFor(IFSElement), so callers must allow for a
	 * missing drawable.
	 */
	public DrawableElement createFor(TextElementBase pGText) {
		return (port.isPolar()?null:new TextLabel3(pGText, port));
	}
	
    public DrawableElement createFor(TracedLocus locus) {
        return new HyperbolicLineElement(locus, port);
    }

    public DrawableElement createFor(VisitableNode2 path) {
        return new HyperbolicLineElement(path, port);
    }

	public DrawableElement createFor(PolygonElement polygon) {
		return new HyperbolicPolygon(polygon, port);
	}

    public DrawableElement createFor(PGMElement mElement) {
        return new ElementWrapper2(mElement, port);
    }

	public DrawableElement createFor(IFSElement ifs) {
		return (port.isPolar()?null:new HyperbolicElement(ifs, port));
	}
}
