/*
 * Records which elements were deleted, keeping the text of each StringPGPair in order, and prints
 * them as a type=deleteelements record.
 */
package de.telnetec.comm;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

public class DeleteElementsEvent extends CinderellaEvent
{

	private ArrayList labels;

	public DeleteElementsEvent(Dispatcher s, Vector elements)
	{
		super(s);
		labels = new ArrayList(3);
		for (int i = 0; i < elements.size(); i++)
		{
			// Every Vector entry must be a StringPGPair, or the cast throws ClassCastException.
			String label = ((StringPGPair) elements.elementAt(i)).text;
			labels.add(label);
		}
	}
	public ArrayList getLabels()
	{
		// Returns a shallow copy so the event's own list stays unchanged.
		return (ArrayList) labels.clone();
	}

	public String toString()
	{
		// The list prints in ArrayList form, for example elements=[A, B].
		return "type=deleteelements;when=" + eventTime
	       + ";elements=" + labels;
	}
}
