/*
 * Turns a press on a single conic or arc into an area measurement with a label. The press is
 * picked into the shared selection manager and copied into the kernel selection. defineArea then
 * builds a center point for the element, lets the Area algorithm compute the area element, and
 * attaches a Text label to that center point. setArgument supplies the Area algorithm and records
 * its class, so a fresh instance of that class can replace it after each definition. attach hands
 * the algorithm the current geometry, and resetTool sets the selection that mousePressed picks
 * into.
 */
package de.telnetec.modes;

import app.ui.Command;
import app.ui.Action;
import app.ui.AbstractMode;
import app.ui.ElementSet;
import app.ui.DrawContext;
import app.ui.PointConstructor;
import app.ui.SelectTool;

import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

/**
   Implements a mode for defining areas
   algorithms onto existing elements.
*/

public class DefineArea extends AbstractMode {

    /**
       The algorithm. Must implement interface algorithms.Area
    */

    public Area area;

    // used to create a fresh area after each definition

    public Class areaClass;

    public PointConstructor selection;

    private DrawContext dragHandler = null;

    private static final String[] legalParameterNames = {"algorithms.Area"};

    public static String[] legalParameters() {
	return legalParameterNames;
    }

    /**
       Restarts the tool.
    */

    public void resetTool() {
	super.resetTool();
	selection = dispatcher.selectionManager;
	dispatcher.kernel.clearSelection();
	Dispatcher.viewRefresher.refresh(dispatcher);
    }


    //---------------- Implementation ------------------------


    public static Class cachedAreaClass;
    /**
     * Loads the Area class on the first call and keeps it in the static field for later calls; a
     * failed load surfaces as NoClassDefFoundError from loadClass.
     */
    public Class getArgumentType() {
	return cachedAreaClass == null ?
	    (cachedAreaClass = loadClass("de.telnetec.algorithms.Area"))
	    : cachedAreaClass;
    }


    /**
     * Keeps both the instance and its runtime class; defineArea later calls newInstance on that
     * class, so the argument's class needs an accessible no-argument constructor.
     */
    public void setArgument(Object o) {
	area = (Area) o;
	areaClass = o.getClass();
    }

    
    public void attach(Dispatcher dispatcher) {
	super.attach(dispatcher);
	// Skipped while no argument has been set; the instances that defineArea creates get their
	// construction set there instead.
	if (area != null)
	    area.setConstruction(dispatcher.kernel.getGeometry());
    }


    public void mousePressed(MouseEvent e, Vec v, DrawContext currentHandler) {
	dragHandler = currentHandler;
	// One press both selects and defines: the pick goes into the selection manager set by
	// resetTool, the kernel selection is taken from it, and a definition is tried at once.
	dragHandler.pick(selection,
			e.getX(), e.getY());
	dispatcher.kernel.selectFromSet(selection);
	defineArea(); 
    }


    /**
       Applies the current area definition to the user's selection.
    */

    public void defineArea() {
	ElementSet selection = dispatcher.kernel.getSelectedElements();

	// Only a selection with exactly one conic or exactly one arc is measured; any other selection
	// just repaints.
	if ((selection.countConics() == 1) || (selection.countArcs() == 1)) {

	    dispatcher.kernel.clearSelection();

	    Definable center;

	    // A conic gets a Center; otherwise, in the arc case, a PolygonCenter is used.
	    if (selection.countConics() == 1) center = new Center();
	    else  center = new PolygonCenter();

	    center.applyInput(selection);

	    PGElement res[] = center.createOutputs();
	    

	    center.evaluate();
	    center.refresh();
	    center.finish();
	    
	    // The center point is added with point size 0 and no label, so it serves only as an anchor
	    // for the area text.
	    PGPoint p = (PGPoint) dispatcher.addElement(res[0]);
	    if (res[0].getAppearance() != null) {
		res[0].getAppearance().setPointSize(0);
		res[0].getAppearance().setLabeled(false);
	    }
	    
	    // When the added point is the element whose size was just set to 0, this offset is 0 + 3 =
	    // 3.
	    int size = p.getAppearance().pointSize+3;

	    area.acceptInput(selection);
	    PGElement areaOutput[] = area.createOutputs();

	    area.evaluate();
	    area.refresh();
	    area.finish();
	    
	    PGElement areaElement = dispatcher.addElement(areaOutput[0]);

	    Text t = new Text();
	    PGElement textOutput[] = t.createOutputs();

	    t.getLabel().setDispatcher(dispatcher);	
	    // The label text is built from the name of the first selected element and the name of the
	    // added area element.
	    t.setText("|@$" + selection.getByIndex(0).name+"|= @#"+areaElement.name);
	    
	    SelectTool.attachToElement(t.getLabel(), p, size);
	 
      
	    t.evaluate();
	    dispatcher.addElement(textOutput[0]);

	    try {
		// A fresh Area of the same class replaces the used one for the next click; if newInstance
		// throws, the exception is printed and the old instance stays.
		area = (Area) areaClass.newInstance();
		area.setConstruction(dispatcher.kernel.getGeometry());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    dispatcher.history.record((Command) null);

	    Dispatcher.viewRefresher.refresh(dispatcher);
	    
	} else {
	    Dispatcher.viewRefresher.refresh(dispatcher);
	}
    }
    
    
    public String describe() {
	return getClass().getName()+"("+"algorithms.Area"+")";
    }


    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the call can sit inside
     * the conditional expression in getArgumentType.
     */
    public static Class loadClass(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException cnfe) {
	    throw new NoClassDefFoundError(cnfe.getMessage());
	}
    }
}
