package app.ui;

import java.awt.Color;

/**
 * A handle attached to an owner element. While a parent handle is set, the
 * value is taken from that parent.
 */

public class PointHandle extends HandleBase {
	public int mode = 0;
	public Object value = null;

	public String label;
	public HardwareElement owner;

	public boolean isHandle() {
		return true;
	}

	/**
	 * Mode 2 marks a root handle. Any other mode returns the parent, which may be null.
	 */
	public PointHandle getRoot() {
		if (mode == 2)
			return this;
		else
			return parent;
	}

	/**
	 * A parent, when set, always overrides the locally stored value.
	 */
	public Object getValue() {
		if (parent != null)
			return parent.getValue();
		return value;
	}

	public DisplayMode getValueAsVM() {
		Object val = getValue();
		if (val instanceof DisplayMode)
			return (DisplayMode) val;
		// Also used when the value is null or not a DisplayMode.
		return DisplayMode.fourMode;
	}

	public void setValue(Object newVal) {
		value = newVal;
	}

	public void setBoolValue(boolean bval) {
		if (bval)
			value = DisplayMode.threeMode;
		else
			value = DisplayMode.twoMode;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int m) {
		mode = m;
	}

	public void setOwner(HardwareElement owner) {
		this.owner = owner;
	}

	public void setLabel(String l) {
		label = l;
	}

	public int getX() {
		// Absolute position is the handle offset plus the owner position, so an owner must be set.
		return x + owner.x;
	}

	public int getY() {
		return y + owner.y;
	}

	/**
	 * Returns this handle if the given coordinates lie within 5 pixels of its
	 * absolute position, otherwise null.
	 */
	public Object hitTest(int x, int y) {
		int x2 = this.x + owner.x;
		int y2 = this.y + owner.y;
		// The comparisons are strict. For a handle at x = 100, hits range from 96 to 104, and 95
		// or 105 miss; the same holds for y.
		if (x - 5 < x2 && y - 5 < y2 && x2 < x + 5 && y2 < y + 5)
			return this;
		return null;
	}

	public String toString() {
		return owner.label + "_" + label;
	}

	/**
	 * The copy takes only label, raw position and mode; owner and value stay null.
	 */
	public PointHandle copy() {
		PointHandle copy = new PointHandle();
		copy.setLabel(label);
		copy.setPosition(getRawX(), getRawY());
		copy.setMode(getMode());
		return copy;
	}

	public boolean isSelected() {
		// Any state above 1 counts as selected.
		return state > 1;
	}

	/**
	 * The pin whose signal this one carries: itself for an output, the driving pin for an input.
	 */
	public PointHandle getHandle() {
		return getRoot();
	}

	/**
	 * Wiring drives an input pin from the given pin; an output pin drives itself.
	 */
	public void setHandle(PointHandle h) {
		if (mode != 2)
			setParent(h);
	}

	/**
	 * The colour of the pin's signal, as a wire carrying it is drawn.
	 */
	public Color getColor() {
		return LineSegment.PALETTE[getValueAsVM().getModeValue()];
	}

	public void reset() {
		setState(0);
		setParent((PointHandle) null);
		setValue((Object) null);
	}
}
