/*
 * Removes a stored vector of elements from a dispatcher when executed, and offers a
 * DeleteElementsCommand over the same elements as its copy. execute works from the last element to
 * the first, then refreshes the view, clears the kernel selection and notifies listeners. fire
 * sends an AddElementsEvent that carries the same vector.
 */
package app.ui;

import de.telnetec.comm.AddElementsEvent;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class AddElementsAction extends Command {
	
	private Vector elements;
	
	private Dispatcher dispatcher;

	public AddElementsAction(Dispatcher dispatcher, Vector elements) {
		this.dispatcher = dispatcher;
		this.elements = elements;		
	}

	public boolean execute() {
		int size = elements.size();
		// An empty vector returns false at once, so no refresh, selection change or notification
		// happens.
		if (size == 0) return false;
		for (int i=size-1; i>-1; i--) {
			PGElement element = (PGElement) elements.elementAt(i);
			dispatcher.removeElement(element);			
		}
		Dispatcher.viewRefresher.refresh(dispatcher);

		dispatcher.kernel.clearSelection();
		dispatcher.notifyAllListeners();

		return true;
	}
	
	public Command copy() {
		Vector v = new Vector();	
		for (int i=0; i<elements.size(); i++) {
			PGElement element = (PGElement) elements.elementAt(i);
			// Each element is paired with its name, which is the form DeleteElementsCommand is
			// given here.
			v.addElement(new StringPGPair(element.name,element));
		}
		return new DeleteElementsCommand(dispatcher, v);
	}
	
	public String toString() {
		return "Added: "+elements;
	}

	public void fire() {
		AppContext.fireEvent(new AddElementsEvent(dispatcher, elements));
	}

}
