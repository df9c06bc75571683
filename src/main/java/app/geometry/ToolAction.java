package app.geometry;

public abstract class ToolAction extends Command {

    public String name = "RefreshableUndo";

    public Object target;
    
    public SelectionState construction;

    private boolean invalidated = false;

    public ToolAction( SelectionState construction, Object o) {
	this.construction = construction;
	target = o;
    }

    public SelectionState getConstruction() {
	return construction;
    }

    public void setName(String s) {
	name = s;
    }

    public String toString() {
	return name;
    }

    public boolean isValid() {
	return !invalidated;
    }

    /**
     * Without a construction the check always passes.
     */
    public boolean checkConstruction() {
	if (construction!=null)
	    return construction.isChecked();
	return true;
    }

    /**
     * Invalidation is one-way; nothing here clears the flag again.
     */
    public void invalidateFor(ViewPort port) {
	if (target==port || getConstruction()==port) 
	    invalidated=true;
    }
}
