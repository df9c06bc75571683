package app.ui;

import java.util.Vector;

/**
 * The arrow heads of a segment or edge: whether a head sits at its start and at its end, where
 * along it they sit, their size and shape. The renderers draw a head at the end when the arrow
 * type (end + 2 * start) is 1 or 3, at the start when it is 2 or 3, and draw an element with a
 * type other than 0 tinted when it is not fully visible.
 */
public class EndpointStyle implements ScriptableElement {

	/** 1 when a head sits at the start, otherwise 0. */
	public int start;

	/** 1 when a head sits at the end, otherwise 0. */
	public int end;

	/**
	 * Where the heads sit, in percent of the length from the start: the end's head at ratio, the
	 * start's at 100 - ratio.
	 */
	public int ratio = 100;

	private int size = 5;

	/** The shape of a head (PrimitiveRenderer.drawArrowShape): 0 open, 1 outlined, 2 filled, 3 dart. */
	private int shape;

	private final ListenerList listeners = new ListenerList();

	public EndpointStyle() {
	}

	/**
	 * The heads of the given element, set as configure sets them.
	 */
	public EndpointStyle(Object element, int type, int shape, int percent, int size) {
		configure(type, shape, percent, size);
	}

	/**
	 * Sets everything at once: the arrow type (0 no heads, 1 at the end, 2 at the start, 3 at
	 * both), the shape, where the heads sit in percent, and their size.
	 */
	public void configure(int type, int shape, int percent, int size) {
		setMode(type);
		setShape(shape);
		setScale(percent);
		setSize(size);
	}

	/** configure, as the tools call it. */
	public void set(int type, int shape, int percent, int size) {
		configure(type, shape, percent, size);
	}

	/**
	 * configure as a file calls it; gives the heads as text.
	 */
	public void setArrowType(de.telnetec.math.Complex type, de.telnetec.math.Complex shape,
			de.telnetec.math.Complex percent, de.telnetec.math.Complex size) {
		configure((int) type.real, (int) shape.real, (int) percent.real, (int) size.real);
	}

	/**
	 * Writes the call of the element (named name) that sets these heads again when the file is
	 * read; nothing when there are no heads.
	 */
	public void writeTo(java.io.PrintWriter out, String name) {
		if (getArrowType() != 0) {
			out.println(name + ".setArrowType(" + this + ");");
		}
	}

	/** The heads as part of the element's appearance (writeTo). */
	public void writeAppearance(java.io.PrintWriter out, String name) {
		writeTo(out, name);
	}

	/** The four numbers configure takes. */
	public String toString() {
		return getArrowType() + "," + shape + "," + ratio + "," + size;
	}

	/**
	 * 0 no heads, 1 at the end, 2 at the start, 3 at both.
	 */
	public int getArrowType() {
		return end + 2 * start;
	}

	/** The arrow type, as the conic renderer reads it. */
	public int getType() {
		return getArrowType();
	}

	/** The arrow type, as the segment drawing reads it to tint the element. */
	public int getMode() {
		return getArrowType();
	}

	/** Sets the arrow type: 0 no heads, 1 at the end, 2 at the start, 3 at both. */
	public void setMode(int type) {
		end = type & 1;
		start = (type >> 1) & 1;
	}

	/** Sets the arrow type (the name AddVelocity uses). */
	public void setLineWidth(int type) {
		setMode(type);
	}

	/** Sets the arrow type (the name AddGravity uses). */
	public void setColor(int type) {
		setMode(type);
	}

	/** Where the heads sit, in percent (ratio). */
	public int getPosition() {
		return ratio;
	}

	/** Sets where the heads sit, in percent. */
	public void setScale(int percent) {
		ratio = percent;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/** Sets the size of the heads (the name AddGravity uses). */
	public void setStyle(int size) {
		setSize(size);
	}

	public int getShape() {
		return shape;
	}

	public void setShape(int shape) {
		this.shape = shape;
	}

	// == as an object of the construction =========================================

	/** The heads are set by the tools that make arrows; they have no attribute of their own. */
	public Vector getAttributeList() {
		return new Vector();
	}

	public ScriptableElement[] getChildren() {
		return ScriptableElement.EMPTY;
	}

	public Object evaluateWith(Undoable attribute, AttributeContext context) throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, attribute, null);
	}

	public void runWith(Undoable attribute, Value value) throws CinderellaException, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, attribute, value);
	}

	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}
}
