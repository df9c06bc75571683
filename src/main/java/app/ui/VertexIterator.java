package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Walks once through the vertices of a graph, in the order of the vector it was given.
 */
public class VertexIterator implements Iterator {

	/** The number of vertices. */
	public final int length;

	private final Vector vertices;

	private int next = 0;

	public VertexIterator(Vector vertices) {
		this.vertices = vertices;
		this.length = vertices.size();
	}

	public boolean hasNext() {
		return next < length;
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return vertices.elementAt(next++);
	}

	public ObjectHandle nextVertex() {
		return (ObjectHandle) next();
	}
}
