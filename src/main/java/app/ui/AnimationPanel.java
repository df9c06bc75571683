package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * An animation of the construction: an element that the animation collection steps while the
 * animations run. It has a speed and a running flag; the inspector and the scripts reach its
 * attributes through getProperty/setProperty, getIdForName and getPropertyValue/setPropertyValue,
 * which an animation overrides for the attributes of its own.
 */
public abstract class AnimationPanel extends PGElement {

    /** Speed factor of the animation. */
    public final ObservableDouble animSpeed = new ObservableDouble("AnimSpeed", 1.0);

    /** Whether the animation takes part when the animations run. */
    public final ObservableFlag animRunning = new ObservableFlag("AnimRunning", false);

    /**
     * Advances the animation by one step of the collection: time is the collection's speed
     * divided by the accuracy factor, frames that factor. Returns false when the step moved
     * nothing.
     */
    public abstract boolean step(double time, Dispatcher d, double frames);

    /**
     * The animation starts anew from the construction's current state.
     */
    public abstract void onStep();

    public void init(Dispatcher d) {
        setDispatcher(d);
    }

    public void applyTo(Dispatcher d) {
        setDispatcher(d);
    }

    public void setActive(boolean active) {
        animRunning.setValue(active);
    }

    public DrawableElement createPrimitive(Visitor v) {
        return v.createFor((PGElement) this);
    }

    // The attribute access of an element under the names the animations use.

    public Vector getAttributeList() {
        return getRegistry();
    }

    public Vector getRegistry() {
        return super.getAttributeList();
    }

    public Object evaluateWith(Undoable attribute, AttributeContext context)
            throws UnsupportedAttributeException {
        return getProperty(attribute, context);
    }

    public Object getProperty(Undoable attribute, AttributeContext context)
            throws UnsupportedAttributeException {
        return super.evaluateWith(attribute, context);
    }

    public void runWith(Undoable attribute, Value value)
            throws CinderellaException, UnsupportedAttributeException {
        setProperty(attribute, value);
    }

    public void setProperty(Undoable attribute, Value value)
            throws CinderellaException, UnsupportedAttributeException {
        super.runWith(attribute, value);
    }

    public int getAttributeCode(String name) {
        return getIdForName(name);
    }

    public int getIdForName(String name) {
        return super.getAttributeCode(name);
    }

    public void fillValue(int code, ScriptNode node) {
        getPropertyValue(code, node);
    }

    public void getPropertyValue(int code, ScriptNode node) {
        super.fillValue(code, node);
    }

    public void applyValue(int code, ScriptValue value, Construction construction) {
        setPropertyValue(code, value, construction);
    }

    public void setPropertyValue(int code, ScriptValue value, Construction construction) {
        super.applyValue(code, value, construction);
    }
}
