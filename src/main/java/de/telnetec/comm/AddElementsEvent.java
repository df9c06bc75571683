/*
 * Records which elements were added, keeping only their labels, taken in order from a Vector of
 * PGElement, and prints them as a type=addelements record.
 */
package de.telnetec.comm;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

public class AddElementsEvent extends CinderellaEvent
{

	private ArrayList labels;
	
	public AddElementsEvent(Dispatcher s, Vector elements)
	{
		super(s);
		// The initial capacity of 3 is only a hint; the list grows for longer input.
		labels = new ArrayList(3);
		for (int i=0; i<elements.size(); i++) {
			String label = ((PGElement)elements.elementAt(i)).getLabel();
			labels.add(label);
		}
	}
	
	public ArrayList getLabels() {
		// Returns a shallow copy so callers cannot change the event's own list.
		return (ArrayList)labels.clone();
	}

	public String toString()
	{
		return "type=addelements;when=" + eventTime + ";elements=" + labels;
	}
}
