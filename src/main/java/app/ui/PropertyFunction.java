/*
 * Evaluates a dot-notation property of its first argument. Geometric elements (type codes 11 and
 * 16) answer through attribute codes, objects (code 15) through fields, and lists through x, y, z,
 * xy and angle. Anything else gives the null value. assignProperty writes an element attribute
 * through the same codes.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * Implements the properties of geometric elements and lists,
 * gotten by the dot notation.
 *
 */
public class PropertyFunction extends ScriptFunction {

	public PropertyFunction(CindyScriptCompiler comp) {
		super(comp);
	}

	public String attributeName;

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Values for the "xy" conversion, allocated afresh on each call.
	 */
	public Complex firstPoint = new Complex(), secondPoint = new Complex();

	@Override
	public ScriptValue evaluate() {
		if (args[0].isUndefined())
			return NullValue.INSTANCE;
		ScriptValue result = args[0].evaluate();
		if (result.getType() == 11
				|| result.getType() == 16) {
			PGElement ge = (PGElement) result;
			// A code of 0 means the element has no such attribute, so evaluation falls through to
			// the object and list cases.
			int type = ge.getAttributeCode(attributeName);
			if (type != 0) {
				// the element stores the attribute value in this.result
				ge.fillValue(type, this);
				// Vector results are converted to lists before they are returned.
				if (this.result instanceof Vec || this.result instanceof Vec2)
					this.result = this.result.asList();
				return this.result;
			}
		}
		if (result.getType() == 15) {
			return ((ObjectValue) args[0].evaluate()).getField(attributeName);
		}
		Expression listed = result.asList();
		if (listed.getType() == 14) {
			ComplexList vec = (ComplexList) listed;
			if (attributeName.equals("x") && vec.size() > 0)
				return (ScriptValue) vec.get(0);
			if (attributeName.equals("y") && vec.size() > 1)
				return (ScriptValue) vec.get(1);
			if (attributeName.equals("z") && vec.size() > 2)
				return (ScriptValue) vec.get(2);

			else if (attributeName.equals("xy") && vec.isTriple()) {
				// For a triple, the first two entries are each divided by the third, so [2, 4, 2]
				// gives [1, 2].
				Complex num1 = (Complex) vec.get(0);
				Complex num2 = (Complex) vec.get(1);
				Complex denom = (Complex) vec.get(2);
				firstPoint = new Complex();
				secondPoint = new Complex();
				firstPoint.assign(num1);
				secondPoint.assign(num2);
				firstPoint.divide(denom);
				secondPoint.divide(denom);
				ComplexList retValue = new ComplexList();
				retValue.add(firstPoint);
				retValue.add(secondPoint);
				return retValue;
			} else if (attributeName.equals("xy") && vec.isPair()) {
				return vec;
			} else if (attributeName.equals("angle") && vec.isPair()) {
				// Uses only the real parts of the pair; [0, 1] gives π/2.
				Complex re = (Complex) vec.get(0);
				Complex im = (Complex) vec.get(1);
				Complex c = new Complex();
				c.setReal(Math.atan2(im.real, re.real));
				return c;
			}
		}
		return NullValue.INSTANCE;
	}

	public ScriptValue assignProperty(ScriptValue newValue) {
		if (args[0].isUndefined())
			return NullValue.INSTANCE;
		Expression exp = args[0].evaluate();
		if (exp.getType() == 11
				|| exp.getType() == 16) {
			PGElement ge = (PGElement) exp;
			int type = ge.getAttributeCode(attributeName);
			if (type != 0) {
				// Returns the assigned value on success; an undefined argument, or one that is not
				// an element with that attribute, yields the null value.
				ge.applyValue(type, newValue, compiler.getKernel());
				return newValue;
			}
		}
		if (exp.getType() == 15) {
		}
		return NullValue.INSTANCE;
	}

}
