/*
 * A MultiAdd mode that attaches a velocity arrow to a point mass. acceptsElement takes only a
 * draggable hit point whose behavior is a Mass that has no velocity yet. At step 0 the placed
 * element becomes a Mass, and later steps hide the helper point. When the segment is chosen,
 * onElementChosen builds a Velocity from the segment, firstElement as the mass point and
 * secondElement as the target. It constrains the target, stores the velocity on the Mass and adds
 * it to the simulation.
 */
package de.telnetec.modes;

import app.ui.ConstraintState;
import app.ui.PointHitTester;
import app.ui.SegmentElement;

import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

public class AddVelocity extends MultiAdd {

    /**
     * Exposed through the static legalParameters.
     */
    private static final String[] legalParameterNames = { "algorithms.Segment" };

    public static String[] legalParameters() {
        return legalParameterNames;
    }

    public boolean ready = false;

    public boolean acceptsElement(PointHitTester g) {
        PGElement e = g.getHitPoint();
        if (e != null
                && e.getBehavior() != null
                && e.getBehavior() instanceof Mass
                && ((Mass) e.getBehavior()).velocity == null
                && e.isDraggable()) {
            return true;
        }
        return false;
    }

    public void onElementPlaced(PGElement element, int step) {
        if (step == 0) {
            Mass m = new Mass();
            m.setDispatcher(dispatcher);
            element.setBehavior(m);
            m.point = (PGPoint) element;
        } else {
            element.appearance.setPointSize(0);
            element.appearance.setLabeled(false);
        }
    }

    public void onElementAdded(PGElement element, int step) {
        applyVelocityStyle(element);
    }

    private void applyVelocityStyle(PGElement element) {
        element.getCoordinateSystem().setLineWidth(1);
        element.getCoordinateSystem().setSize(4);
        element.appearance.setLineSize(1);
        element.appearance.setLineWidth(1);
    }

    /**
     * Only step 2 is accepted.
     */
    public boolean acceptsStep(int step) {
        return step == 2;
    }

    /**
     * Step 0 turns the point into a Mass with the simulation's friction and adds it to it under both 3
     * and 5. Later steps hide the helper point: size 0 and no label.
     */
    public PGElement adjustElement(PGElement e, int step) {
        if (step == 0) {
            Mass m = new Mass();
            m.setDispatcher(dispatcher);
            e.setBehavior(m);
            m.point = (PGPoint) e;
            m.friction = dispatcher.simulation.getFriction(dispatcher);
            dispatcher.simulation.add(m, 3);
            dispatcher.simulation.add(m, 5);
        } else {
            e.appearance.setPointSize(0);
            e.appearance.setLabeled(false);
        }
        return e;
    }

    public void onElementChosen(PGElement element) {
        Velocity v = new Velocity();
        v.setDispatcher(dispatcher);
        element.setBehavior(v);
        v.segment = (SegmentElement) element;
        // The cast relies on the first element already having a Mass behavior, as acceptsElement
        // and step 0 ensure.
        Mass m = (Mass) this.firstElement.getBehavior();
        v.massPoint = (PGPoint) this.firstElement;
        v.targetPoint = (PGPoint) this.secondElement;
        // The target point gets a constraint state built from itself.
        v.targetPoint.setConstraint(new ConstraintState(v.targetPoint));
        m.velocity = v;
        dispatcher.simulation.add(v, 5);
        applyVelocityStyle(element);
        element.appearance.labeled = false;
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    public String getTypeKey() {
        // For example, the key is "addvelocity." followed by the fully qualified name of
        // addableClass.
        return "addvelocity." + addableClass.getName();
    }

}
