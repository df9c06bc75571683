/*
 * Abstract PGElement base that adds common style attributes to the default attribute list. Each
 * instance builds its attribute list lazily, adding a pinned attribute only when its algorithm is
 * an ElementHandler or a Text. runWith and evaluateWith map getBottom codes 6 through 11 to
 * pinning, tracing, trace length, trace step, alpha and rendering, and pass any other code to the
 * superclass.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Base class of elements that share the common style attributes.
 */
public abstract class StyledElement extends PGElement {
    

    /**
     * Adds the pinned attribute for elements whose algorithm can be pinned.
     *@param all the attribute list to extend
     */
    public void addPinnedStyle(Vector all) {
        // Only these two algorithm types get the pinned attribute; all other elements leave the
        // list unchanged.
        if (algorithm instanceof ElementHandler || algorithm instanceof Text) {
            all.add(pinned2);
        }
    }
    
    
    /**
     * Per-instance cache; once built it keeps the pinned decision made at that moment, even if the
     * algorithm changes later.
     */
    private Vector styles;
    private static Vector sharedStyles;
    public static final Undoable visible = new BooleanParameter(2, 0, 1, 7, true);
    public static final Undoable pinned2 = new BooleanParameter(1, 0, 8, 6, true);
    public static final Undoable size = new RangedProperty(2, 0, 2, 8, 10, 200, true);
    public static final Undoable lineWidth = new RangedProperty(2, 0, 3, 9, 1,10, true);
    public static final Undoable alpha2 = new DoubleRangeParameter(2, 0, 4, 10, 0.0, 1.0, true);
    public static final Undoable rendering = new BooleanParameter(2, 2, 1, 11, true);


    static {
        // Copies PGElement's defaults so that adding the style attributes does not change the
        // shared default list.
        sharedStyles = new Vector(PGElement.DEFAULT_ATTRIBUTES);
        sharedStyles.add(visible);
        sharedStyles.add(size);
        sharedStyles.add(lineWidth);
        sharedStyles.add(alpha2);
        sharedStyles.add(rendering);
    }
    /** Returns the attributes supported by this class */
    public Vector getAttributeList() {
        // Built on first request from the shared styles plus the optional pinned attribute, and
        // the same Vector is returned afterwards.
        if (styles == null) {
            styles = new Vector();
            styles.addAll(sharedStyles);
            addPinnedStyle(styles);
        }
        return styles;
    }       
    
	public void runWith(Undoable operator, Value value) throws CinderellaException, UnsupportedAttributeException {
		switch (operator.getBottom()) {
		case 6:
			appearance.setPinned(value.asBoolean());
			break;
        case 7:
            // Code 7 sets the traced flag that the superclass declares.
            super.traced = value.asBoolean();
			break;
        case 8:
            traceLength = value.asInt();
			break;
        case 9:
            traceStep = value.asInt();
			break;
        case 10:
            alpha = value.asDouble();
			break;
		case 11:
            appearance.setRendering(value.asBoolean());
            break;
        default:
			// Any code not handled here goes to PGElement, so base attributes keep working.
			super.runWith(operator, value);		
			break;
		}
	}

	public Object evaluateWith(Undoable operator, AttributeContext context) throws UnsupportedAttributeException {
		switch (operator.getBottom()) {
		case 6:
			return appearance.getPinned() ? Boolean.TRUE : Boolean.FALSE;
        case 7:
            return super.traced ? Boolean.TRUE : Boolean.FALSE;
        case 8:
            // Each case returns a boxed value of the same kind that runWith reads for that code.
            return new Integer(traceLength);
        case 9:
            return new Integer(traceStep);
        case 10:
            return new Double(alpha);
        case 11:
            return appearance.getRendering() ? Boolean.TRUE : Boolean.FALSE;
        default:
			return super.evaluateWith(operator, context);
		}
	}

	public DrawableElement createPrimitive(Visitor visitor) {
		// Double dispatch: the visitor picks the createFor overload that matches this element
		// type.
		return visitor.createFor(this);
	}
	
}
