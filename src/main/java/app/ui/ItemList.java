/*
 * Holds GraphEdge objects in a Vector in the order they were added, and offers indexed access,
 * iteration and a bracketed text form.
 */
package app.ui;

import java.util.Iterator;
import java.util.Vector;

public class ItemList {
	private Vector items;
	public ItemList() {
		items= new Vector();
	}
	public void add(GraphEdge graphEdge) {
		items.addElement(graphEdge);
	}
	public int size() {
		return items.size();
	}
	public GraphEdge get(int i) {
		return (GraphEdge)items.elementAt(i);
	}
	public Iterator iterator() {
		return items.iterator();
	}
	/**
	 * Returns the same Vector iterator as iterator(). Adding edges while iterating makes it fail
	 * on the next step.
	 */
	public Iterator edgeIterator() {
		return iterator();
	}
	/**
	 * For edges a and b this yields "< a, b,  >", because every item gets a trailing ", ". An
	 * empty list yields "<  >".
	 */
	public String toString() {
		StringBuffer ret= new StringBuffer();
		ret.append("< ");
		Iterator it= items.iterator();
		while (it.hasNext()) {
			 ret.append(it.next().toString());
			 ret.append(", ");
		}
		ret.append(" >");
		return ret.toString();
	}
	public void clear() {
		// Passes the backing Vector itself to Graph.shuffle, so whatever that call does acts on
		// this list's contents in place.
		Graph.shuffle(items);
	}
}
