/*
 * Script attribute that turns a representation into an assignment of the form name.property=value,
 * where name comes from the element's first output.
 */
package app.ui;

import app.geometry.ScriptAttribute;

import de.telnetec.ports.Dispatcher;

public class PropertyAssignmentFormula extends ScriptAttribute {

    public String propertyName;

    public PropertyAssignmentFormula(int x, 
				     int y, 
				     int w, 
				     int h, 
				     String propertyName) {
	super(x,y,w,h);
	this.propertyName = propertyName;
    }
    
    public String buildAssignment(Dispatcher dispatcher, 
				  String representation,
				  ScriptableElement elt) {
	// elt must be an Algorithm with at least one output; output p, property color and
	// representation red give p.color=red.
	return new StringBuffer().
	    append(((Algorithm)elt).getOutput()[0].name).
	    append(".").
	    append(propertyName).
	    append("=").
	    append(representation).
	    toString();
    }

    /**
     * The script of the attribute is the assignment.
     */
    public String buildScript(Dispatcher dispatcher, String script, ScriptableElement element) {
	return buildAssignment(dispatcher, script, element);
    }
}
