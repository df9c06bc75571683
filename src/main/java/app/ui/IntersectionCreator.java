/*
 * Command source with a single default item, so size is 1 and getItems holds just DEFAULT_ITEM.
 * createHandle wraps that item in a Command holding one TextConstraint built around a ModeIcon
 * made with 500.
 */
package app.ui;

import app.geometry.Command;
import java.util.Vector;

public class IntersectionCreator extends BaseElement implements CommandSource 
{
	private Vector types = new Vector(1);
	
	public IntersectionCreator(int type) {
		super(type);
		types.add(CommandSource.DEFAULT_ITEM);
	}
	public int size() {
		return 1;
	}
	public String getLabel() {
		return "CreIntersection";
	}
	public Vector getItems() {
		return types;
	}
	
	public Command createHandle() 
	{
		Command command = new Command(this, CommandSource.DEFAULT_ITEM);
		ModeIcon e = new ModeIcon(500);
		command.addElement(new TextConstraint(e));
		return command;
	}
}
