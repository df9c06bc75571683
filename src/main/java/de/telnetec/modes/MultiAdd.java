/*
 * Interactive mode for constructions built from two inputs through a MultiAddable whose class is
 * passed as the argument. instantiateAddable creates a fresh addable and, depending on its kind,
 * sets up PointHitTester helpers. mouseReleased places or picks the first input and starts a live
 * preview of the result, and mouseMoved drags the second point. The next mousePressed turns the
 * preview into real elements, adds and selects them and records history. Each finished or
 * cancelled step ends in instantiateAddable. resetTool first builds output directly from the
 * current selection when the addable accepts it.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Command;
import app.ui.DrawContext;
import app.ui.StyleProperties;
import app.ui.ElementSet;
import app.ui.FlatElement;
import app.ui.Localizer;
import app.ui.PointConstructor;
import app.ui.PointHitTester;

import de.telnetec.algorithms.MultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

public class MultiAdd extends AbstractMode
{
    private static final Logger logger =
        Logger.getLogger(MultiAdd.class);

    /**
     * True when the corresponding input is a newly created point that must be added on commit,
     * false when an existing point was reused.
     */
    public boolean
        addFirstPoint = true,
        addSecondPoint = true;

    public PGElement  firstElement;
    public PGElement  secondElement;
    /**
     * previousAddable holds the instance replaced by the latest instantiateAddable.
     */
    public MultiAddable addable, previousAddable;
    /**
     * Set through setArgument; every new addable is created from it.
     */
    public Class addableClass;

    public static String[] legalParameters()
    {
        return legalParameterNames;
    }

    // needed in subclasses
    public void instantiateAddable()
    {
        // Before the mode is attached there is no selection manager to wire the addable to.
        if (dispatcher == null) {
            return;
        }
        try {
            previousAddable = addable;
            // On failure the error is logged, and the old addable, hit testers and kind stay as
            // they were.
            addable = (MultiAddable) addableClass.newInstance();
        } catch (Exception exception) {
            logger.error("could not instantiate" + addableClass, exception);
            return;
        }
        addable.setConstruction(dispatcher.selectionManager.getConstruction());
        selection = dispatcher.selectionManager;

        // kind selects the input pattern: 0 places two points with hit testers, 1 picks one
        // existing element and then places a point, 2 uses only the placed second point.
        kind = addable.getKind();
        switch (kind) {
            case 0 :
                firstConstruction = new PointHitTester();
                // The hit tester's own element serves as the movable first point until
                // mouseReleased replaces it.
                firstElement = firstConstruction.getElements()[0];

                secondConstruction = new PointHitTester();
                // Only the second hit tester is restricted by the addable's point filter.
                secondConstruction.setFilter(addable.getPointFilter());
                secondElement = secondConstruction.getElements()[0];
                // With kind 0 the second point can follow the pointer at once; kinds 1 and 2 wait
                // for mouseReleased to set pointChosen.
                pointChosen = true;
                break;

            case 1 :
            case 2 :
                firstConstruction = null;
                firstElement = null;

                secondConstruction = new PointHitTester();
                secondConstruction.setFilter(addable.getPointFilter());
                secondElement = secondConstruction.getElements()[0];
                pointChosen = false;
                break;

            // Any other kind leaves the previous hit testers and elements in place.
            default :
        }
    }

    public void mouseReleased(
        MouseEvent e,
        Vec constraint,
        DrawContext handler)
    {
        // Cleared here so the next mousePressed commits only after at least one mouseMoved.
        dragged = false;
        // The addable is pointed at the current construction again on every release.
        addable.setConstruction(dispatcher.selectionManager.getConstruction());
        switch (kind)
        {
            case 0 :
                PGPoint p = (PGPoint)firstElement;
                p.setPosition(constraint);

                firstConstruction.setDrawContext(handler);
                firstConstruction.setKernel(dispatcher);
                firstConstruction.setPosition(constraint);
                firstConstruction.update();

                // A hit point is reused only if accepts lets it through; otherwise a new point is
                // created at the constraint and shown as a preview.
                if(firstConstruction.isHit() &&
                    accepts(firstConstruction))
                {
                    // point hit, use that
                    firstElement = firstConstruction.getHitPoint();
                    addFirstPoint = false;
                }
                else { // make a new point
                    // first point will be brought in
                    firstElement =
                        firstConstruction.createPoint(
                            dispatcher.selectionManager.getConstruction());
                    dispatcher.addPreview(firstElement);

                    onElementPlaced(firstElement, 0);
                    addFirstPoint = true;
                }
                break;

            case 1 :
                handler.pick(selection, e.getX(), e.getY());
                // Exactly one selected element is required; otherwise the release is ignored and
                // pointChosen stays false, so moves and presses do nothing.
                pointChosen =
                    selection.getSelectedCount() == 1;

                if (pointChosen) {
                    firstElement = selection.getSelectedElement(0);
                    addFirstPoint = false;

                } else {
                    return;
                }
                break;

            case 2 :
                handler.pick(selection, e.getX(), e.getY());
                // Kind 2 needs no first element, so firstElement stays null.
                pointChosen = true;
                break;

            default :
        }
        switch (kind)
        {
            case 0 :
            case 1 :
                secondConstruction.setDrawContext(handler);
                secondConstruction.setKernel(dispatcher);
                secondConstruction.setPosition(constraint);
                secondConstruction.update();
                addSecondPoint = true;
                // secondElement is still the hit tester's own element here; chooseNextPoint
                // replaces it with a real point on commit.
                dispatcher.addPreview(secondElement);

                onElementPlaced(secondElement, 1);
                break;

            case 2 :
                secondConstruction.setDrawContext(handler);
                secondConstruction.setKernel(dispatcher);
                secondConstruction.setPosition(constraint);
                secondConstruction.update();
                addSecondPoint = true;
                dispatcher.addPreview(secondElement);

                onElementPlaced(secondElement, 1);
                break;

            default :
        }

        // The input is always the pair first, second; for kind 2 the first entry is null.
        ElementSet s = new ElementSet();
        s.add(firstElement);
        s.add(secondElement);
        // A picked first element the addable cannot take (a point for Parallel) is refused.
        if (kind == 1 && !addable.acceptsInput(s)) {
            dispatcher.clearPreviews();
            instantiateAddable(); // restore clean state
            return;
        }
        addable.setInput(s);
        // The preview elements are shown and passed to onElementAdded together with their index in
        // the result.
        PGElement[] result = addable.getPreview();

        for(int i = 0; i < result.length; ++i)
        {
            dispatcher.addPreview(result[i]);
            onElementAdded(result[i], i);
        }
        dispatcher.repaintViews();
    }

    // override to reject an endpoint
    public boolean accepts(PointHitTester p)
    {
        return true;
    }

    // override to react to added preview elements
    public void onElementAdded(PGElement e, int component)
    {
    }

    public void onElementPlaced(PGElement e, int which)
    {
    }

    public void mouseMoved(
        MouseEvent e,
        Vec constraint,
        DrawContext handler)
    {
        // Only the second hit tester is moved; the preview built from its element follows on
        // repaint.
        if (secondElement != null && pointChosen) {
            secondConstruction.setPosition(constraint);
            dispatcher.repaintViews();
        }
        // delay deciding about chosen point
        dragged = true;
    }

    public void mousePressed(
        MouseEvent e,
        Vec constraint,
        DrawContext handler)
    {
        // Cleared on every press and set again below only after the inputs pass the degenerate
        // check.
        pendingCommit = false;

        // A press commits only if the pointer moved since the last release; a press without
        // movement falls through to the cancel branch below.
        if (pointChosen && dragged)
        {
            // Brings the second hit tester to the press position before the second point is fixed.
            mouseMoved(e, constraint, handler);

            chooseNextPoint();

            // After the previews are removed, kinds 0 and 1 abandon the step when both inputs
            // share coordinates or are the same element; kind 2 skips this check, having no first
            // element.
            dispatcher.clearPreviews();

            // trying to make a line, circle, etc between double a point?
            if (kind != 2
                && (((FlatElement)firstElement).coords.sameAs(((FlatElement)secondElement).coords)
                    || firstElement == secondElement))
            {
                secondElement = null;
                firstElement = null;
                instantiateAddable(); // restore clean state
                Dispatcher.viewRefresher.refresh(dispatcher);
                return;
            }

            pendingCommit = true;

            // New points are added only now; addElement returns the stored element, adjustElement
            // may replace it, and that result is what feeds the addable.
            if (addFirstPoint && firstElement != null)
            {
                firstElement.appearance = StyleProperties.DEFAULT;
                firstElement = dispatcher.addElement(firstElement);
                firstElement = adjustElement(firstElement, 0);

                handler.clearSelection(); // clear ghost selection of deleted points
                secondConstruction.setPosition(constraint);
                dispatcher.repaintViews();
            }

            if (addSecondPoint && secondElement != null)
            {
                secondElement.appearance = StyleProperties.DEFAULT;
                secondElement = dispatcher.addElement(secondElement);
                secondElement = adjustElement(secondElement, 1);
            }

            // Output is built only when the two inputs differ; a null firstElement (kind 2) passes
            // this test.
            if(firstElement != secondElement
               && (firstElement == null
                   || !((FlatElement)firstElement).coords.sameAs(((FlatElement)secondElement).coords)))
            {

                ElementSet p = new ElementSet();

                p.add(firstElement);
                p.add(secondElement);

                addable.setInput(p);

                // Same stage order as in flushAndReset: input, initialize, compute, commit, then
                // the output is read.
                addable.initialize();
                addable.compute();
                addable.commit();

                PGElement[] created = addable.getOutput();

                PGElement[] added = new PGElement[created.length];
                for(int i = 0; i < created.length; ++i)
                {
                    // Each created element gets the default appearance and onElementCreated before
                    // it is added, then onElementChosen and a validate of its algorithm
                    // afterwards.
                    created[i].appearance = StyleProperties.DEFAULT;
                    onElementCreated(created[i]);
                    PGElement e2 = dispatcher.addElement(created[i]);
                    added[i] = e2;
                    onElementChosen(e2);
                    e2.algorithm.validate();
                }

                // Only the created output ends up selected, not the input points.
                dispatcher.selectionManager.selectElements(added);
            }

            dispatcher.history.record((Command) null);

            Dispatcher.viewRefresher.refresh(dispatcher);

            // A fresh addable and fresh hit testers make the next release start over.
            instantiateAddable(); // restore clean state
        }

        // After a commit dragged is still true, so this cancel branch runs only for a press that
        // followed a release without any move.
        if (!dragged && pointChosen)
        {
            // clear ghost selection of deleted points
            secondConstruction.reset();
            dispatcher.clearPreviews();

            Dispatcher.viewRefresher.refresh(dispatcher);

            instantiateAddable(); // restore clean state
        }
    }

    private void chooseNextPoint()
    {
        // With acceptsStep(2) true the second point is always a new free point, even when the
        // pointer is over an existing point.
        if (acceptsStep(2))
        {
            secondElement =
                secondConstruction.createFreePoint(
                    dispatcher.selectionManager.getConstruction());
            addSecondPoint = true;
            secondElement.algorithm.initialize();
        } else {
            // lock to point
            if (secondConstruction.isHit()) {
                // hitting a point
                secondElement =
                    secondConstruction.getHitPoint();
                // The existing point is reused and is not added again.
                addSecondPoint = false;

            } else { // making a new point
                secondElement =
                    secondConstruction.createPoint(
                        dispatcher.selectionManager.getConstruction());
                addSecondPoint = true;
                // New points have their algorithm initialised here, before mousePressed adds them.
                secondElement.algorithm.initialize();
            }
        }
    }

    // for a point sequence, accept a sequence step, i.e.,
    // a second click in midair ?
    public boolean acceptsStep(int i)
    {
        // Returning false makes the second point snap to a hit point or become a new point.
        return false;
    }

    // called for each newly created output element before it is added
    public void onElementCreated(PGElement e)
    {
    }

    // called for each output element after it was added to the kernel
    public void onElementChosen(PGElement e)
    {
    }

    // hook for custom element replacement
    public PGElement adjustElement(PGElement e, int which)
    {
        // By default the added element is used unchanged.
        return e;
    }


    /**
     * Argument class names offered for this mode.
     */
    private static final String[] legalParameterNames =
    {
        "algorithms.Join",
        "algorithms.Parallel",
        "algorithms.Orthogonal",
        "algorithms.CircleMP",
        "algorithms.Mid",
        "algorithms.Segment",
    };

    /**
     * Message key shown by dispatchName; for an addable class named X it is "multiadd.X".
     */
    public String getTypeKey()
    {
        return "multiadd." + addableClass.getName();
    }

    public String getModeName()
    {
        return getClass().getName() + "(" + addableClass.getName() + ")";
    }

    public void resetTool()
    {
        super.resetTool();

        // An existing addable is kept, and flushAndReset then works on it.
        if (addable == null) {
            instantiateAddable();
        }
        flushAndReset();
    }

    /**
     * Input pattern reported by the addable's getKind; see instantiateAddable.
     */
    public int kind;

    /**
     * Hit tester for the first point; instantiateAddable sets it only for kind 0.
     */
    public PointHitTester firstConstruction;

    /**
     * Hit tester for the second point, restricted by the addable's point filter.
     */
    public PointHitTester secondConstruction;

    public void onStart()
    {
        super.onStart();
    }

    public static Class classClass;

    public Class getArgumentType()
    {
        // The argument is itself a Class object; its own Class is looked up once and cached.
        return classClass == null
            ? (classClass =
                loadClass("java.lang.Class"))
            : classClass;
    }

    public void setArgument(Object argument)
    {
        logger.debug("set class info " + argument);
        // Throws ClassCastException for anything that is not a Class; the next instantiateAddable
        // uses this class.
        addableClass = (Class)argument;
    }

    /**
     * True when the first input is fixed and the second point follows the pointer.
     */
    public boolean pointChosen;

    /**
     * Selection manager used for picks in mouseReleased and mouseDragged; assigned by
     * instantiateAddable.
     */
    public PointConstructor selection;
    public void mouseDragged(
        MouseEvent e,
        Vec constraint,
        DrawContext handler)
    {
        // Drags only update the selection; they neither move the preview nor set dragged.
        handler.pick(selection, e.getX(), e.getY());
        dispatcher.selectionManager.selectPicked(selection);
    }

    public void flushAndReset()
    {
        // If the elements already selected when the tool is chosen suit the addable, the output is
        // built from them at once.
        ElementSet input = dispatcher.kernel.getSelectedElements();

        if(addable.acceptsInput(input))
        {
            addable.getPreview();
            addable.setInput(input);
            addable.initialize();
            addable.compute();
            addable.commit();

            PGElement[] created = addable.getOutput();
            for(int i = 0; i < created.length; ++i)
            {
                // Each output element is added through the dispatcher and the returned element is
                // also added to the kernel.
                PGElement added =
                    dispatcher.addElement(created[i]);
                dispatcher.kernel.add(added);
            }

            try {
                // A fresh addable lets the next construction start clean; on failure the stack
                // trace is printed and the used addable stays.
                addable = (MultiAddable)addableClass.newInstance();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }

            addable.setConstruction(dispatcher.selectionManager.getConstruction());

            dispatcher.history.record((Command) null);

            Dispatcher.viewRefresher.refresh(dispatcher);
        }
    }

    public void dispatchName(Dispatcher d)
    {
        // Shows the localized text for getTypeKey.
        d.showMessage(Localizer.getMessage(getTypeKey()));
    }

    /**
     * Set by every mouseMoved and cleared by mouseReleased; mousePressed commits only while it is
     * set.
     */
    public boolean dragged = false;

    // set once a click has committed the construction
    public boolean pendingCommit = false;

    public static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Same conversion as in DefineSequence: the checked exception becomes an Error, so
            // getArgumentType needs no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
