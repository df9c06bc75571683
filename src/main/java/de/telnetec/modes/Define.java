/*
 * Runs one Definable algorithm, chosen through setArgument, as an interactive tool. Each mouse
 * move or drag picks elements under the cursor and updates the kernel selection. That selection is
 * mirrored into selected, and then applyDefinition is called. When the algorithm accepts the
 * selection, its outputs are added and selected, and a fresh instance of the same class takes its
 * place. resetTool, getModeName and describe dereference definable or definableClass, so
 * setArgument has to run before them.
 */
package de.telnetec.modes;

import app.ui.Algorithm;
import app.ui.AbstractMode;
import app.ui.Action;
import app.ui.DrawContext;
import app.ui.ElementSet;
import app.ui.Localizer;
import app.ui.PointConstructor;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;
import java.util.Vector;

/** Generic mode for defining dependent objects by choice 
 *  of a specific implementation of @see Definable.
 */
public class Define extends AbstractMode {

    /**
     * Instance that receives the arguments; applyDefinition swaps it for a new one after every
     * successful definition.
     */
    public Definable definable;
    /**
     * Runtime class of the argument, used for newInstance, the mode name and the message key
     * prefix.
     */
    public Class definableClass;

    public PointConstructor selector;
    public ElementSet selected = new ElementSet();
    public Vector pendingElements = new Vector ();
    private static final String [] legalParameters = {
        "algorithms.Center",
        "algorithms.PolarPoint",
        "algorithms.CircleBy3",
        "algorithms.ConicBy5",
        "algorithms.PolarLine",
        "algorithms.Transform",
        "algorithms.Conic4P1L",
        "algorithms.Conic1P4L",
        "algorithms.Conic5L",
        "algorithms.ConicParabolaPL",
        "algorithms.ConicInSquare",
        "algorithms.ConicPrincipleDirs",
        "algorithms.Evolute"
    };

    public PGElement pickedElement = null;

    /**
     * Hands out the shared array itself, so a caller writing into it changes it for every caller.
     */
    public static String [] legalParameters(){
        return legalParameters;
    }

    /**
     * The kernel selection is cleared only when describe() returns true; otherwise the existing
     * selection is kept and may at once complete a definition.
     */
    public void resetTool(){
	super.resetTool();
       	if (definable.describe())
            dispatcher.kernel.clearSelection();

	pendingElements.removeAllElements();

	definable.setGeometry(dispatcher.kernel.getGeometry());
	selector = dispatcher.selector;

	syncSelection();
	applyDefinition();
    }

    public static Class definableClassCache = null;
    public Class getArgumentType(){

        return definableClassCache == null?
            (definableClassCache = loadClass("de.telnetec.algorithms.Definable"))
            : definableClassCache;
    }

    public void setArgument(Object arg){
	definable = (Definable)arg;
        definableClass = arg.getClass();
    }

    /** The tool's name with its argument, as the other tools with an argument name it. */
    public String getModeName(){
	return getClass().getName()+"("+definableClass.getName()+")";
    }


    public void attach(Dispatcher e){
	super.attach(e);
	if (definable != null){
	    definable.setGeometry(e.kernel.getGeometry());
	}
    }


    /**
     * With Shift held and pending objects allowed, the picked element is added to both selections
     * directly, so picks accumulate over the drag; otherwise selected is rebuilt from the kernel.
     */
    public void mouseDragged
    (MouseEvent e, Vec p, DrawContext view){

	if ( definable.allowsPendingObjects()
             && e.isShiftDown()
	     ) {

	    view.pick(selector, e.getX(), e.getY());
            pickedElement = selector.getPickedElement();
            if (pickedElement != null){
                dispatcher.kernel.setSelected
                (pickedElement, true);
		selected.add(pickedElement);
	    }
	} else {

            view.pick(selector, e.getX(), e.getY());
            dispatcher.kernel.selectFromSet(selector);
	    syncSelection();
	}
	applyDefinition();
    }

    public void mouseMoved
    (MouseEvent e, Vec p, DrawContext view){

	view.pick(selector, e.getX(), e.getY());
	boolean orExisting = ! e.isShiftDown();

	dispatcher.kernel.selectAll(selector, orExisting);

	syncSelection();
	applyDefinition();
    }


    /** Keeps our own selection in step with the
        dispatcher's current selection.
    */
    public void syncSelection(){
        ElementSet sel = dispatcher.kernel.getSelectedElements();

        for (int i = 0; i < sel.countAll(); i++){

            PGElement r = sel.getByIndex(i);
	    if (!selected.contains(r))
		selected.add(r);
	}
	// Drops anything the kernel no longer selects; i steps back after a removal so the shifted
	// element is checked, e.g. selected A,B,C with kernel A,C removes B at i=1, then reads C at
	// i=1.
	for (int i = 0; i < selected.countAll(); i++){
	    PGElement r = selected.getByIndex(i);
	    if (!sel.contains(r)) {
		selected.remove(r);
		i--;
	    }
	}
    }

    public void applyDefinition(){
	 if (definable.canDefine(selected)) {

         // Cleared before the outputs are added so only they end up selected; the later
         // syncSelection then drops the used arguments from selected.
         dispatcher.kernel.clearSelection();

        definable.setArguments(selected);
        definable.createOutputs();
        definable.update();
        definable.prepare();
        definable.commit();
	PGElement[] output = definable.getOutput();
	for (int idx=0; idx<output.length;idx++)	    
            dispatcher.kernel.setSelected
                (dispatcher.addElement
                 (output[idx]),
		 true);	


        try{
            // Needs a no-argument constructor; on failure the stack trace is printed and the used
            // instance stays in place.
            definable = (Definable)(definableClass.newInstance());
        } catch (Exception ex) {
	    ex.printStackTrace();
	}
	if (definable instanceof Algorithm){
	    definable.setGeometry(dispatcher.kernel.getGeometry());
        }
	syncSelection();

	dispatcher.history.record(null);

	Dispatcher.repainter.repaint(dispatcher);
	 } else {
             Dispatcher.repainter.repaint(dispatcher);
         }
        dispatcher.setStatus(getLabel(definable.getStatusIndex(selected)));
   }

    public String getLabel(int id){
        return Localizer.getMessage(getKeyPrefix()+id);
    }

    /**
     * With id 2 and a class named de.telnetec.algorithms.Center, the key becomes
     * "define.de.cinderella.algorithms.Center2".
     */
    public String getKeyPrefix(){
        if (definableClass != null)
            return "define."+definableClass.getName();
        else
            return "define";
    }

    public String describe() {
        return getClass().getName() +
            "(" + definableClass.getName() + ")";
    }

    public void dispatchName(Dispatcher e){}

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need no try
     * block.
     */
    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
