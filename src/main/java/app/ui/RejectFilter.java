package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Random;
import java.util.Vector;

/**
 * Tells relations that hold by the construction from relations that hold by chance. The
 * relations waiting in the construction's pendingEdges are checked again with the free elements
 * moved to a few random places; those that stop holding are dropped. The free elements are put
 * back where they were afterwards, by the way they came.
 */
public class RejectFilter {

    private static final int TRIALS = 3;

    private Construction construction;
    private Random random = new Random();

    public RejectFilter(Construction construction) {
        this.construction = construction;
    }

    /**
     * Checks the pending relations of a new element; true when some of them hold for sure.
     */
    public boolean accepts(PGElement element) {
        Vector pending = construction.pendingEdges;
        if (pending.isEmpty()) {
            return false;
        }
        Vector moved = new Vector();
        Vector places = new Vector();
        for (int i = 0; i < construction.elements.size(); i++) {
            PGElement e = construction.elements.elementAt(i);
            if (e.algorithm instanceof ElementHandler && e instanceof FlatElement
                    && e.algorithm.getOutput().length > 0 && e.algorithm.getOutput()[0] == e) {
                moved.addElement(e);
                places.addElement(new Vec(((FlatElement) e).coords));
            }
        }
        Vector[] path = new Vector[TRIALS + 1];
        path[0] = places;
        for (int trial = 0; trial < TRIALS; trial++) {
            path[trial + 1] = new Vector();
            for (int i = 0; i < moved.size(); i++) {
                Vec place = new Vec((Vec) places.elementAt(i)).normalize();
                Vec v = new Vec(place.real1 + 2.0 * random.nextGaussian(), place.real2 + 2.0 * random.nextGaussian(), 1.0);
                path[trial + 1].addElement(v);
                moveTo((PGElement) moved.elementAt(i), v);
            }
            for (int i = 0; i < pending.size(); i++) {
                ((AbstractHolder) pending.elementAt(i)).update();
            }
        }
        // Back the way they came, so that outputs matched to their last places (the two
        // intersections, the two bisectors) come back in their first order.
        for (int trial = TRIALS - 1; trial >= 0; trial--) {
            for (int i = moved.size() - 1; i >= 0; i--) {
                moveTo((PGElement) moved.elementAt(i), (Vec) path[trial].elementAt(i));
            }
        }
        // then each to its first place in their own order, so that an element on a carrier (a
        // point on a circle) goes to its place on the carrier put back before it
        for (int i = 0; i < moved.size(); i++) {
            moveTo((PGElement) moved.elementAt(i), (Vec) places.elementAt(i));
        }
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (!((AbstractHolder) pending.elementAt(i)).holds()) {
                pending.removeElementAt(i);
            }
        }
        return !pending.isEmpty();
    }

    private void moveTo(PGElement element, Vec position) {
        ElementHandler handler = (ElementHandler) element.algorithm;
        handler.bindElement(element, position);
        handler.refresh();
        handler.finish();
        construction.replaceOwner(handler);
    }
}
