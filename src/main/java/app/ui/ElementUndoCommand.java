/*
 * Records an element's name when it is built, and on execute renames the element in its
 * Construction back to that recorded name.
 */
package app.ui;

import app.ui.Construction;

import de.telnetec.geometry.PGElement;

public class ElementUndoCommand extends Command {
	private String label;
	private Construction owner;
	private PGElement element;

	
	public boolean execute() {
		owner.renameElement(element, label);
		return true;
	}
	/**
	 * The copy reads the element's name at the moment it is copied, not this command's stored
	 * label.
	 */
	public Command copy() {
		return new ElementUndoCommand(owner, element);
	}

	public ElementUndoCommand(Construction owner, PGElement old) {
		this.owner = owner;
		element = old;
		label = old.name;
		
	}

}
