package app.ui;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Ordered coordinates plus named properties for one input sequence.
 */
public class ElementSequence {

	private Vector elements;
	private DrawContext construction;

	/**
	 * Instantiates a new element sequence.
	 * 
	 * @param int0 the initial capacity
	 * @param construction the construction
	 */
	public ElementSequence(int int0, DrawContext construction) {
		elements = new Vector(int0);
		this.construction = construction;
	}

	/**
	 * Instantiates a new element sequence.
	 * @param construction the construction
	 */
	public ElementSequence(DrawContext construction) {
		this(20, construction);
	}

	/**
	 * Adds the element.
	 * 
	 * @param e the e
	 */
	public void addElement(Coordinates e) {
		elements.addElement(e);
	}

	/**
	 * Gets the element at.
	 * 
	 * @param eleventhIdx the index
	 * 
	 * @return the element at
	 */
	public Coordinates getElementAt(int eleventhIdx) {
		return (Coordinates) elements.elementAt(eleventhIdx);
	}


	/**
	 * First.
	 * 
	 * @return the coordinates
	 */
	public Coordinates first() {
		// On an empty sequence this throws from Vector, not NoSuchElementException.
		return getElementAt(0);
	}

	/**
	 * Last.
	 * 
	 * @return the coordinates
	 */
	public Coordinates last() {
		return getElementAt(elements.size() - 1);
	}

	/**
	 * First time.
	 * 
	 * @return the long
	 */
	public long firstTime() {
		if (elements.size() == 0) {
			throw new NoSuchElementException();
		}
		return getElementAt(0).getTime();
	}

	/**
	 * Last time.
	 * 
	 * @return the long
	 */
	public long lastTime() {
		if (elements.size() == 0) {
			throw new NoSuchElementException();
		}
		return getElementAt(elements.size() - 1).getTime();
	}

	/**
	 * Size.
	 * 
	 * @return the int
	 */
	public int size() {
		return elements.size();
	}

	/**
	 * 
	 * @return a string listing all coordinates in this sequence
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			buff.append(getElementAt(i));
			buff.append("\n");
		}
		return buff.toString();
	}

	/**
	 * Iterator.
	 * 
	 * @return the iterator
	 */
	public Iterator iterator() {
		return elements.iterator();
	}

	/**
	 * Hashtable rejects null names and values.
	 */
	private Hashtable properties = new Hashtable();

	/**
	 * Sets the property.
	 * 
	 * @param name of the property
	 * @param value of the property
	 */
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	/**
	 * Gets the property.
	 * 
	 * @param name of the property
	 * 
	 * @return the property
	 */
	public Object getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * Duration.
	 * 
	 * @return the long
	 */
	public long duration() {
		// Throws NoSuchElementException when empty. Times 1200 and 1500 give 300.
		return lastTime() - firstTime();
	}

	/**
	 * Gets the construction.
	 * 
	 * @return the construction
	 */
	public DrawContext getConstruction() {
		return construction;
	}

	/**
	 * get the preselected elements.
	 * 
	 * 
	 * @return the preselected
	 */
	public ElementSet getPreselected() {
		// Null when unset. A value of another type fails the cast.
		return (ElementSet) properties.get("Preselected");
	}

	/**
	 * Clear elements.
	 */
	public void clearElements() {
		for (Iterator i = elements.iterator(); i.hasNext();) {
			Coordinates c = (Coordinates) i.next();
			// Every element is handed to Coordinates.recycle before the vector is emptied.
			Coordinates.recycle(c);
		}
		elements.clear();
	}

	/**
	 * Fill path.
	 * 
	 * @param result the result
	 * @param reference the reference
	 */
	public void fillPath(Scribble result, Vector2D reference) {

		// Without a reference the first point is used, so the path starts at (0, 0). An empty
		// sequence then throws.
		if (reference == null) {
			reference = first().toPoint();
		}

		fillRange(reference, result, 0, elements.size() - 1);
	}

	private void fillRange(Vector2D reference, Scribble scribble, int start, int end) {
		// Each point is shifted by the reference, then divided by the scale. Point (150, 80) with
		// reference (100, 40) and scale 20 becomes (2.5, 2). end is inclusive.
		double scale = ((CoordinateSystem) construction.transform).scale;

		for (int i = start; i <= end; i++) {
			Vector2D c = ((Coordinates) elements.elementAt(i)).toPoint();
			c.translate(-reference.getXCoord(), -reference.getYCoord());
			c.divide(scale);
			scribble.addPoint(c);
		}
	}

	public Scribble getPathSegment(int startIndex, int endIndex, Vector2D origin) {
		Scribble result = new Scribble();
		// Begins a new stroke with an explicit (0, 0). The origin has no fallback and must be
		// non-null.
		result.newStroke();
		Vector2D start = new Vector2D(0.0, 0.0);
		result.addPoint(start);
		fillRange(origin, result, startIndex, endIndex);
		return result;
	}

	/** The point at the index, as {@link #getElementAt}. */
	public Coordinates pointAt(int index) {
		return getElementAt(index);
	}

	/** The first point of the sequence, as {@link #first}. */
	public Coordinates getStart() {
		return first();
	}

	/** The last point of the sequence, as {@link #last}. */
	public Coordinates getEnd() {
		return last();
	}
}
