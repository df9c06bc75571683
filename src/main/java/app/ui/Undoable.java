package app.ui;

import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/** 
 * An abstract description of a change of state performed by a 
 * ParameterVisitor
 */
public abstract class Undoable {

    /**
     * This logger uses a category name of its own rather than this class's name.
     */
    private static final Logger log = Logger.getLogger("de.telnetec.inspector.Attribute");
    private int left, top, right, bottom;
    private boolean undoable;


    /**
     * Without the flag, isValueProducing() reports false, so createValue() returns null instead of
     * throwing.
     */
    public Undoable(int left, int top, int right, int bottom) {
	this(left, top, right, bottom, false);
    }

    public Undoable(int left, int top, int right, int bottom, boolean undoable) {
	this.left=left;
	this.top=top;
	this.right=right;
	this.bottom=bottom;
	this.undoable=undoable;
    }

    public int getBottom() { return bottom; }
    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getRight() { return right; }

    /** 
     * Executes this undoable on behalf of the specified visitor
     */
    public abstract void execute(ParameterVisitor visitor, String name);

    /** 
     * Returns the value that all targets yield for this undoable,
     * or null if they differ or cannot be evaluated
     */
    public Object resolveCommon(Collection targets) {
	// Stays null until some target yields a non-null value, so an empty collection or all-null
	// results return null.
	Object mark = null;
	try {
	    Iterator e = targets.iterator();
	    while (e.hasNext()) {
		ScriptableElement element = (ScriptableElement) e.next();
		if (mark == null) {
		    mark = element.evaluateWith(this, null);
		} else {
		    // The first non-null result is the reference; a later null or unequal result gives
		    // null at once.
		    if (!mark.equals(element.evaluateWith(this, null)))
			return null;
		}
	    }

	} catch (UnsupportedAttributeException ex) {
	    // One unsupported attribute on any target makes the whole result null.
	    log.error("Ganz grober Fehler", ex);
	    return null;
	}
	return mark;
    }

    /** 
     * Returns this undoable's string representation
     */
    public String toString() {
	// Only bottom appears after the slash, the same single field that equality uses.
	return AttributeName.nameOf(this)+"/"+getBottom();
    }


    /**
     * get this undoable's preview text for the value
     */
    public String formatValue(Value value) {
	return value.toString();
    }

    /**
     * Equality looks at bottom alone, so subclasses or different left, top and right still compare
     * equal.
     */
    public boolean equals(Object o) {
	if (this==o) return true;
	if (!(o instanceof Undoable)) return false;
	Undoable that =(Undoable)o;
	if (this.bottom!=that.bottom) return false;
	return true;
    }
	
    /**
     * Must stay consistent with equals; both use only bottom.
     */
    public int hashCode() {
	return this.bottom;
    }


    /**
     * By default nothing is applied and false is returned.
     */
    public boolean applyTo(Dispatcher p, Value value, ScriptableElement script) throws CinderellaException {
	return false;
    }

    /** returns whether this undoable could be applied twice
     */
    public boolean isReversible() { return true; }

    /** whether views write this undoable into their applet parameters; the same as isReversible */
    public boolean isSaved() { return isReversible(); }

    /** the attribute code; the same as getBottom */
    public int getId() { return getBottom(); }

    /**
     *  whether this undoable can generate a value object
     */
    public boolean isValueProducing() {
	return undoable;
    }

    /** generate an av from an intermediate resolution result
     */
    public Value createValue(Object something) {
	// This base version cannot build a value, so a value-producing subclass must override it or
	// this throws.
	if (isValueProducing())
	    throw new IllegalStateException("programming error: undoables must be able to create AVs");
	return null;
    }

    /** short description of the changed undoable, e.g. color or move
     */
    public abstract String getDescription();

    /**
     * whether this undoable instantiation effectively suppresses executing and undoing another one
     */
    public boolean conflictsWith(Undoable other) {
	return false;
    }
}
