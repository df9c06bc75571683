/*
 * Base for undoable tool commands that hold a target object and a construction. finish runs the
 * construction's check, and is true when there is no construction. prune marks the command
 * unusable once the given port is its target or its construction, after which isUsable reports
 * false.
 */
package app.geometry;

import app.ui.Checkable;
import app.ui.Command;

public abstract class ToolAction extends Command {

    public String name = "RefreshableUndo";

    public Object target;
    
    public Checkable construction;

    private boolean invalidated = false;

    public ToolAction( Checkable construction, Object o) {
	this.construction = construction;
	target = o;
    }

    public Checkable getConstruction() {
	return construction;
    }

    public void setName(String s) {
	name = s;
    }

    public String toString() {
	return name;
    }

    public boolean isUsable() {
	return !invalidated;
    }

    public boolean checkConstruction() {
	if (construction!=null)
	    return construction.isChecked();
	return true;
    }

    /**
     * The step is done: its check brings the construction and the views up to date.
     */
    public boolean finish() {
	return checkConstruction();
    }

    public void prune(BaseViewPort port) {
	if (target==port || getConstruction()==port) 
	    invalidated=true;
    }
}
