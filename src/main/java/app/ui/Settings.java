/*
 * Holds two integer settings, strength and depth, each paired with a derived factor of 2^(n-1).
 * The factors stay in step because setStrength, setDepth and runWith always recompute them.
 * Scripted access goes through the attribute keys 56 and 57: evaluateWith reads a value and
 * runWith writes one, and any other key throws UnsupportedAttributeException. setAttribute and
 * putAttribute always throw.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;

import java.util.Vector;

public class Settings extends Task implements ScriptableElement {

	public int strength = 2;
	/**
	 * The factor field is declared after the field it depends on, so the initial strength of 2
	 * gives a factor of 2. For example, strength 4 gives 8, and strength 0 gives 0.5.
	 */
	public double strengthFactor = Math.pow(2, strength - 1);
	public int depth = 1;
	/**
	 * The initial depth of 1 gives a factor of 1.
	 */
	public double depthFactor = Math.pow(2, depth - 1);

	public final static Undoable STRENGTH_ATTR = new RangedProperty(
			4, 0, 0, 56, 1, 9);
	public final static Undoable DEPTH_ATTR = new RangedProperty(4,
			0, 1, 57, 1, 9);

	public static Vector ATTRIBUTES = new Vector();
	static {
		ATTRIBUTES.add(STRENGTH_ATTR);
		ATTRIBUTES.add(DEPTH_ATTR);
	}
	
	private ListenerList listeners = new ListenerList();
	
	public void removeListener(Listener listener) {
		listeners.removeListener(listener);
	}
	
	public void addListener(Listener listener) {
		listeners.addListener(listener);
	}

	public void setAttribute(StringPGPair old, StringPGPair su) {
		throw new UnsupportedOperationException();
	}

	public void putAttribute(String vis, String coeff) {
		throw new UnsupportedOperationException();
	}

	public Vector getAttributeList() {
		return ATTRIBUTES;
	}

	public Object evaluateWith(Undoable attr, AttributeContext ac)
			throws UnsupportedAttributeException {
		// The attribute's bottom value selects the field, and it matches the key passed to each
		// property above.
		switch (attr.getBottom()) {
		case 56:
			return new Integer(strength);
		case 57:
			return new Integer(depth);
		default:
			throw new UnsupportedAttributeException(this, attr, null);
		}
	}

	public void runWith(Undoable attr, Value v) throws CinderellaException,
			UnsupportedAttributeException {
		switch (attr.getBottom()) {
		case 56:
			strength = v.asInt();
			System.err.println(strength);
			strengthFactor = Math.pow(2, strength - 1);
			break;
		case 57:
			depth = v.asInt();
			depthFactor = Math.pow(2, depth - 1);
			break;
		default:
			throw new UnsupportedAttributeException(this, attr, v);
		}
	}

	public ScriptableElement[] getChildren() {
		return NO_CHILDREN;
	}

	public void execute() {
	}

	public void finish() {
	}

	/**
	 * A shared empty array, so getChildren allocates nothing.
	 */
	private final static ScriptableElement NO_CHILDREN[] = new ScriptableElement[0];

	public void setStrength(int newv) {
		strength = newv;
		strengthFactor = Math.pow(2, strength - 1);
	}

	public void setDepth(int newv) {
		depth = newv;
		depthFactor = Math.pow(2, depth - 1);
	}

}
