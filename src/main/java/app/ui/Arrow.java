/*
 * Directed graph edge between two object handles; from and to are the source and target of the
 * underlying edge.
 */
package app.ui;

import de.telnetec.api.CindyObject;

/**
 * An arrow between two ObjectHandles in a graph.
 */
public class Arrow extends GraphEdge {
	public Arrow(ObjectHandle from, ObjectHandle to, CindyObject creator) {
		super(from,to,creator);
	}
	public ObjectHandle getFrom() {
		return getSource();
	}
	public ObjectHandle getTo() {
		return getTarget();
	}
	@Override
	public boolean equals(Object other) {
		if (! (other instanceof Arrow))
			return false;
		Arrow a = (Arrow) other;
		
		// Two arrows are equal when both ends are equal; the creator plays no part.
		return getFrom().equals(a.getFrom()) && getTo().equals(a.getTo()); 
	}
	@Override
	public String toString() {
		return getFrom().getLabel() + " -> " + getTo().getLabel();
	}
}
