/*
 * Pooled list node holding a shaded area's two corners, colour provider and two resolutions. It
 * draws by handing these to the renderer's drawHandle together with the fill job kept from the
 * last draw. obtain takes a node from the pool and resets it, and unlink returns it to the pool.
 * copy and insertAfter copy another node's settings.
 */
package app.ui;

import app.geometry.ObjectFactory;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled display node for a shaded area between two corner points.
 */
public class ShadingPlotNode extends ListNode {

    private Vec start = new Vec();
    private Vec end = new Vec();
    private PointColorProvider shader;
    private int startResolution, endResolution;
    private ProgressiveFillJob cachedElement;

    public int depth() {
        return 30;
    }

    private static StrokeCache pool = new StrokeCache(new ObjectFactory() {
	    public ListNode create() {
		return new ShadingPlotNode();
	    }
	}, 5, 2000);
    
    public ListNode copy() {
	return obtain(start, end, shader, startResolution, endResolution);
    }

    public void draw(Graphics2D g, Renderer p) {
	// The returned job is stored and handed back on the next draw.
	cachedElement = p.drawHandle(start, end, shader, startResolution, endResolution, 
				     g, cachedElement);
    }

    public static ShadingPlotNode obtain(Vec start,
                                         Vec end,
                                         PointColorProvider shader,
                                         int startResolution, int endResolution) {
        ShadingPlotNode node = (ShadingPlotNode) pool.acquire();
        node.reset(start, end, shader, startResolution, endResolution);
        return node;
    }

    public void reset(Vec startpoint, 
		      Vec endpoint, 
		      PointColorProvider shader,
		      int startResolution, int endResolution) {
	// An old job's progress is reset and the reference cleared, so a reused node starts without
	// any job.
	if (cachedElement != null) cachedElement.resetProgress();
	this.start.assign(startpoint);
	this.end.assign(endpoint);
	this.shader = shader;
	this.startResolution = startResolution;
	this.endResolution = endResolution;
	cachedElement = null;
    }
    
    public void unlink() {
	if (cachedElement != null)
	    cachedElement.resetProgress();
        pool.release(this);
    }

    public void insertAfter(ListNode e) {
        ShadingPlotNode e2 = (ShadingPlotNode) e;
	reset(e2.start, e2.end, e2.shader, e2.startResolution, e2.endResolution);
    }

}
