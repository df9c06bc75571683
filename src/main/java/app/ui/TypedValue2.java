/*
 * Pairs a kind code with a payload and turns it into display text. Each factory picks the code for
 * its payload type, and render switches on that code to cast and format the payload.
 */
package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * a value of a given kind that can be rendered as text
 */
public class TypedValue2 {
	public TypedValue2(int p_type, Object p_oval) {
		type= p_type;
		oval= p_oval;		
	}
	
	// 0 text, 1 vector, 2 matrix, 3 complex, 4 element, 5 algorithm, 6 evaluable
	public int type;
	public Object oval;

	public static TypedValue2 ofElement(PGElement a) {
		// ofElement, ofAlgorithm and ofEvaluable return null for a null argument instead of
		// building a value.
		if (a != null) {
			return new TypedValue2(4, a);
		}
		return null;
	}

	public static TypedValue2 ofAlgorithm(Algorithm a) {
		if (a != null) {
			return new TypedValue2(5, a);
		}
		return null;
	}

	public static TypedValue2 ofGeometry(PGElement pge) {
		// Tests the types in this order and takes the first match. A FlatElement gives its
		// coordinates, a conic its matrix and a NumberElement its value. Any other element yields
		// null.
		if (pge instanceof FlatElement) {
			return new TypedValue2(1, ((FlatElement)pge).coords);
		} else if (pge instanceof PGConic) {
			return new TypedValue2(2, ((PGConic)pge).matrix);
		} else if (pge instanceof NumberElement) {
			return new TypedValue2(3,
								   ((NumberElement)pge).value);
		}
		return null;
	}
	

	public static TypedValue2 ofEvaluable(Evaluable2 a) {
		if (a!=null) {
			return new TypedValue2(6, a);
		}
		return null;
	}

	public static TypedValue2 ofString(String s) {
		return new TypedValue2(0, s);
	}
	
	public String render(AttributeContext ac) {
		// The cast in each case relies on the factory having paired the code with that payload
		// type. An unknown code renders as "".
		switch (type) {
		case 0: return oval.toString();
		case 1: return ((Vec)oval).format(AttributeContext.formats[7]);
		case 2: {
			return ((Matrix)oval).toPlainString();
		}
		case 3: {
			return ((Complex)oval).toPlainString();
		}
		case 4: {
			return ((PGElement)oval).getLocation(ac);
		}
		case 5: {
			Algorithm a= (Algorithm)oval;
			StringBuffer sb= new StringBuffer();
			// Renders an algorithm as name(arguments), for example a name and two formatted
			// arguments become "name(a, b)", depending on formatArguments.
			sb.append(a.getName());
			sb.append("(");
			sb.append(a.formatArguments(ac));
			sb.append(")");
			return sb.toString();
		}
		case 6: {
			// Evaluates afresh on every render, so the text follows the current state. Complex and
			// vector results use the same number format, matrices their plain form, booleans their
			// script text, and null a row of underscores.
			ScriptValue sv= ((Evaluable2)oval).evaluate();
			if (sv instanceof Complex) {
				return ((Complex)sv).format(AttributeContext.formats[7]);
			}
			if (sv instanceof Vec) {
				return ((Vec)sv).format(AttributeContext.formats[7]);
			}
			if (sv instanceof Vec2) {
				return ((Vec2)sv).format(AttributeContext.formats[7]);
			}
			if (sv instanceof Matrix) {
				return ((Matrix)sv).toPlainString();
			}
			if (sv instanceof BoolValue) {
				return ((BoolValue)sv).toText();
			}
			if (sv == null) {
				return "_______";
			}
			return sv.toString();
		}
		}
		return "";		
	}
}
