/*
 * Lets the user pick existing points one at a time to build a closed point sequence, then hands
 * the list to a DefinableSequence and adds its output to the construction. mousePressed picks
 * through the selection manager. The first single pick starts a screen-space preview polygon and
 * registers this object as a drawable on that DrawContext; later picks on the same context append,
 * take back or close. mouseClicked moves the preview's loose end. finishSequence runs the
 * sequence, adds and selects its output, records history and swaps in a fresh instance of the same
 * class. setArgument must have run before finishSequence or getModeName, since both read sequence
 * and sequenceClass.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Action;
import app.ui.DrawContext;
import app.ui.ElementSet;
import app.ui.PaintLayer;
import app.ui.PointConstructor;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineSequence extends AbstractMode implements PaintLayer
{
    /**
     * The algorithm that receives the picked points; replaced by a new instance after each
     * finished sequence.
     */
    public DefinableSequence sequence;
    /**
     * Concrete class of the argument, kept so finishSequence can create a fresh instance and
     * getModeName can name it.
     */
    public Class sequenceClass;
    public PointConstructor selection;

    /**
     * DrawContext the current preview was started on; only picks on this same context continue the
     * sequence.
     */
    public DrawContext handler = null;
    /**
     * Screen coordinates of the picked points followed by one trailing vertex that follows the
     * mouse; null while no sequence is in progress.
     */
    public Polygon preview;
    /**
     * Picked points in order; the first entry closes the sequence when it is clicked again.
     */
    public ElementSet pointList;

    private static final String[] legalParameterNames =
    {
        "algorithms.Poly",
    };

    /**
     * Names of the arguments this mode is offered with.
     */
    public static String[] legalParameters()
    {
        return legalParameterNames;
    }

    /**
     * Reused as the output buffer for each model-to-screen conversion.
     */
    private Point scratchPoint = new Point();
    private PGPoint currentPoint;

    public DefineSequence()
    {
    }

    public void resetTool()
    {
        super.resetTool();

        // Unregisters the overlay from the context of any sequence in progress and abandons it;
        // pointList is rebuilt when the next sequence starts.
        if(handler != null)
            handler.removeDrawable(this);
        preview = null;
        // Picks go through the shared selection manager, so the count checks in mousePressed read
        // what the last pick selected.
        selection = dispatcher.selectionManager;

        // Clearing the kernel selection keeps an earlier pick from counting toward a new sequence.
        dispatcher.kernel.clearSelection(); // reset selection
        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    public void onStart()
    {
        // Drops an unfinished sequence like resetTool, but leaves the selection alone.
        if(handler != null) handler.removeDrawable(this);
        preview = null;
    }

    public static Class definableSequenceClass;

    public Class getArgumentType()
    {
        // The Class object is looked up once and cached in the static field; loadClass turns a
        // missing class into an Error.
        return definableSequenceClass == null ?
            (definableSequenceClass =
             loadClass("de.telnetec.algorithms.DefinableSequence")) :
            definableSequenceClass;
    }

    public void setArgument(Object argument)
    {
        // The cast throws ClassCastException for anything that is not a DefinableSequence.
        sequence = (DefinableSequence)argument;
        sequenceClass = argument.getClass();
    }

    public void onAttach(Dispatcher dispatcher)
    {
        super.onAttach(dispatcher);

        // Before setArgument has run there is no sequence to attach, so this step is skipped.
        if(sequence != null)
            sequence.setConstruction(dispatcher.kernel.getGeometry());
    }

    public void mousePressed(MouseEvent e,
                             Vec constraint,
                             DrawContext handler)
    {
        handler.pick(selection, e.getX(), e.getY());

        // A sequence starts only when exactly one point is picked and no preview exists yet.
        if(selection.getSelectedPointCount() == 1 && preview == null)
        {
            pointList = new ElementSet();
            preview = new Polygon();
            this.handler = handler;
            this.handler.addDrawable(this);
            currentPoint = selection.getSelected(0);

            this.handler.transform.toScreen(
                currentPoint.coords,
                scratchPoint);
            pointList.add(currentPoint);

            // Adding the same vertex twice gives a fixed vertex plus the loose end; a point at
            // screen (40, 60) yields npoints 2 with both vertices at (40, 60).
            preview.addPoint(scratchPoint.x, scratchPoint.y);
            preview.addPoint(scratchPoint.x, scratchPoint.y);

        }
        else if(handler == this.handler &&
                selection.getSelectedPointCount() == 1  &&
                preview != null)
        {
            currentPoint = selection.getSelected(0);
            // clicking the last point again removes it
            if(currentPoint == pointList.getLast()) {
                pointList.remove(currentPoint);
                // Dropping one vertex leaves the removed point's own vertex as the new loose end;
                // vertices A, B, L become A, B, with B now following the mouse.
                preview.npoints--;
                dispatcher.kernel.setSelected(currentPoint, false);
                // Once the last remaining point is taken back, the preview is discarded and the
                // next pick starts a new sequence.
                if(pointList.size() == 0) {
                    preview = null;
                    this.handler.removeDrawable(this);
                }
            }
            // clicking the first point closes the sequence
            else if(currentPoint == pointList.get(0)) {
                finishSequence();
            }
            // otherwise append the point
            else {

                pointList.add(currentPoint);

                this.handler.transform.toScreen(
                    currentPoint.coords,
                    scratchPoint);

                // Replaces the loose end with the new point's vertex and adds a fresh loose end at
                // the same spot; A, L becomes A, B, B.
                preview.npoints--;
                preview.addPoint(scratchPoint.x, scratchPoint.y);
                preview.addPoint(scratchPoint.x, scratchPoint.y);

                Dispatcher.viewRefresher.refresh(dispatcher);
            }
        }

        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    public void mouseClicked(MouseEvent e,
                             Vec constraint,
                             DrawContext handler)
    {
        if(handler==this.handler && preview != null)
        {
            // move the loose end of the preview to the mouse
            preview.npoints--;
            // With vertices A, B, L, npoints drops to 2 and the click position becomes the new
            // third vertex.
            preview.addPoint(e.getX(), e.getY());

            Dispatcher.viewRefresher.refresh(dispatcher);
        }
    }

    public void finishSequence()
    {
        // Removing the preview and the drawable first ends the in-progress state before the output
        // is built.
        preview = null;
        handler.removeDrawable(this);

        // The sequence is driven in this order: points, preview, initialize, compute, commit; only
        // then is its output read.
        sequence.setPoints(pointList);
        sequence.getPreview();
        sequence.initialize();

        sequence.compute();
        sequence.commit();

        PGElement[] created = sequence.getOutput();
        Vector v  = new Vector();
        for(int i = 0; i < created.length; ++i)
        {
            // The element returned by addElement, not the raw output, is what gets selected.
            v.add(dispatcher.addElement(created[i]));
        }

        dispatcher.kernel.selectVector(v);

        try {
            // A fresh instance of the same concrete class keeps the next sequence from sharing
            // state with the one just committed.
            sequence = (DefinableSequence)sequenceClass.newInstance();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }

        // The new instance needs the geometry again, as onAttach supplied it to the first one.
        sequence.setConstruction(dispatcher.kernel.getGeometry());

        dispatcher.history.record(null);

        Dispatcher.viewRefresher.refresh(dispatcher);
    }

    public void draw(Graphics2D g, DrawContext dc)
    {

    }

    public void drawOverlay(Graphics2D g, DrawContext dc)
    {
        if(preview!= null)
        {
            // Fill and outline are both drawn here; draw paints nothing. drawPolyline leaves
            // the shape open, while fillPolygon closes it.
            g.setColor(dc.palette.getTranslucent(0.3));
            g.fillPolygon(
                preview.xpoints,
                preview.ypoints,
                preview.npoints);

            g.setColor(dc.palette.getColor());
            g.drawPolyline(preview.xpoints,
                           preview.ypoints,
                           preview.npoints);

        }

    }


    public String getModeName()
    {
        // Gives the mode class name followed by the sequence class name in parentheses.
        return ""+getClass().getName()+"("+
            sequenceClass.getName()+")";
    }

    public static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // ClassNotFoundException is checked; rethrowing it as NoClassDefFoundError, an Error,
            // lets getArgumentType call this without a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
