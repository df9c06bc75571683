package app.ui;

import app.geometry.BaseViewPort;

/**
 * Undoable change of an object's state, bound to the object it was taken from. The store holds
 * the state as it was when the edit began (a view's origin and scale, a label's position, a
 * text); executing the edit writes that state back into the target and runs the check, which
 * brings the views and dependent elements up to date.
 */
public class BoundEdit extends Command {

	private final Checkable check;
	private final ObjectStore state;
	private final Object target;
	private final Object owner;
	private final String name;
	private boolean invalidated = false;

	/**
	 * @param check run after the state has been written back
	 * @param state the state to bring back, read from target before the change
	 * @param target the object the state is read from and written to
	 * @param owner the view or element the change belongs to; closing it voids the edit
	 * @param name the name of the edit, as undo and redo show it
	 */
	public BoundEdit(Checkable check, ObjectStore state, Object target, Object owner, String name) {
		this.check = check;
		this.state = state;
		this.target = target;
		this.owner = owner;
		this.name = name;
	}

	public boolean execute() {
		state.push(target);
		if (check != null)
			return check.isChecked();
		return true;
	}

	/**
	 * The edit that brings back the target's state as it is now.
	 */
	public Command copy() {
		ObjectStore now = state.copy();
		now.remove(target);
		return new BoundEdit(check, now, target, owner, name);
	}

	/**
	 * An edit whose target still holds the stored state changes nothing.
	 */
	public boolean isUsable() {
		return !invalidated && !state.contains(target);
	}

	public void prune(BaseViewPort port) {
		if (owner == port || target == port)
			invalidated = true;
	}

	public String toString() {
		return name;
	}
}
