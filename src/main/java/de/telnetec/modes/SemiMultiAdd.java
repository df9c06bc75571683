package de.telnetec.modes;

import app.ui.Command;
import app.ui.StyleProperties;
import app.ui.ElementHandler;
import app.ui.ElementSet;
import app.ui.FlatElement;
import app.ui.DrawContext;

import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

/**
 * Tool that creates elements with a SemiMultiAddable algorithm: the algorithm
 * gets the first chosen element as input and its first output is bound to the
 * position of the second element.
 */
public class SemiMultiAdd extends MultiAdd {

    private static final Logger LOG = Logger.getLogger("de.telnetec.modes.SemiMultiAdd");
    
    // the one needed for creating the object
    private Class algorithmClass;
    private SemiMultiAddable algorithm;

    /**
     * Names of the algorithms this tool accepts as a parameter.
     */
    private static final String[] legalParameterNames = {
        "algorithms.Through",
        "algorithms.CircleByRadius",};

    public static String[] legalParameters() {
        return legalParameterNames;
    }

    public Class getArgumentType() {
        return SemiMultiAddable.class;
    }

    /**
     * Uses the given SemiMultiAddable as algorithm; its association gives the
     * addable class.
     *
     * @param arg the object to set as argument
     */
    public void setArgument(Object arg) {
        // arg must be a SemiMultiAddable, or this throws ClassCastException. Its class is kept so
        // that instantiateAddable can create fresh instances of the same type.
        algorithm = (SemiMultiAddable) arg;
        algorithmClass = algorithm.getClass();
        // associate() supplies the class of elements this tool adds.
        addableClass = ((SemiMultiAddable) arg).associate();
    }

    /**
     * Creates a fresh algorithm of the same class and hands it the elements of
     * the construction.
     */
    public void instantiateAddable() {
        // Each creation gets a new algorithm instance, so an instance whose outputs are already in
        // the construction is not reused. The class needs an accessible no-argument constructor.
        try {
            algorithm = (SemiMultiAddable) algorithmClass.newInstance();
        } catch (InstantiationException e) {
            LOG.error("not instantiatable", e);
        } catch (IllegalAccessException e) {
            LOG.error("not accessible", e);
        }
        // The new algorithm sees every element currently in the construction before the superclass
        // resets its own state.
        algorithm.setInput(dispatcher.kernel.getAllElements());
        super.instantiateAddable();
    }

    public void mouseReleased(
            java.awt.event.MouseEvent e,
            Vec v,
            DrawContext p) {

        super.mouseReleased(e, v, p);

        // Input is refreshed after super has handled the event, so it includes whatever the
        // superclass changed.
        algorithm.setInput(dispatcher.kernel.getAllElements());
        secondElement.appearance.visibility = 0;
        secondConstruction.add(algorithm.getResult());
    }

    public void mousePressed(MouseEvent e, Vec v, DrawContext p) {
        // A hit in the second construction is handled as a plain MultiAdd press. Otherwise the
        // algorithm runs only once a point has been chosen.
        if (secondConstruction.hasHit()) {
            super.mousePressed(e, v, p);
        } else if (super.pointChosen) {
            // Positions are updated to the press location before the two elements are compared.
            mouseMoved(e, v, p);
            dispatcher.refreshAll();
            // the two chosen elements have to differ
            if (!((FlatElement) firstElement).coords.sameAs(((FlatElement) secondElement).coords)
                    && firstElement != secondElement) {
                // The first element is added only when addFirstPoint is set. The stored reference
                // is replaced by what addElement returns.
                if (addFirstPoint && firstElement != null) {
                    firstElement.appearance = StyleProperties.DEFAULT;
                    firstElement = dispatcher.addElement(firstElement);
                }
                // run the algorithm with the first element as input
                ElementSet ourInput = new ElementSet();
                ourInput.add(firstElement);
                // setInput gets the whole construction as context, and setInputElements gets the
                // single element the algorithm works on.
                algorithm.setInput(dispatcher.kernel.getAllElements());
                algorithm.setInputElements(ourInput);
                algorithm.compute();
                // getOutput must yield at least one element, because its first entry is bound
                // below.
                PGElement[] newElements = algorithm.getOutput();
                // the first output is placed at the second element
                Vec v2 = ((FlatElement) secondElement).coords;
                ((ElementHandler) algorithm).bindElement(newElements[0], v2);
                ((ElementHandler) algorithm).stopDrag();
                ((ElementHandler) algorithm).refresh();
                algorithm.prepare();

                algorithm.reset();
                algorithm.finish();
                for (int i = 0; i < newElements.length; i++) {
                    newElements[i].appearance = StyleProperties.DEFAULT;
                    dispatcher.addElement(newElements[i]);
                }
                dispatcher.kernel.add(newElements);
                // A fresh algorithm is prepared for the next creation, and the command holder is
                // cleared.
                instantiateAddable();
                dispatcher.history.record((Command) null);
                Dispatcher.taskQueue.post(dispatcher);
            } else {
                // Two equal choices, either the same coordinates or the same object, discard both
                // elements and start over with a fresh algorithm.
                secondElement = null;
                firstElement = null;
                instantiateAddable();
            }
        }
    }

    public String getTypeKey() {
        // If the superclass returns "X", this returns "semiX".
        return "semi" + super.getTypeKey();
    }

    public String describe() {
        return getClass().getName() + "(" + algorithm.getClass().getName() + ")";
    }

    /** The tool's name with its argument, the algorithm it was given (not the class it adds). */
    public String getModeName() {
        return getClass().getName() + "(" + algorithmClass.getName() + ")";
    }
}
