/*
 * Gives scripts a value that stands for the object selected in the dispatcher when the function is
 * evaluated. The inner wrapper passes every scriptable-element call, such as attributes, children,
 * listeners and running items, straight on to that object. For arithmetic it behaves as an opaque
 * value that is never zero, never undefined and equal to nothing.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * 
 * wraps the current element of the compiler as a script value
 *
 */
public class ValueWrapperFunction extends ArgumentFormula {

	public String format(AttributeContext ac) {
		// Text formatting ignores the context and uses the selected object's toString through
		// toText.
		return toText();
	}
	
	/**
	 * @param p_fc the compiler
	 */
	public ValueWrapperFunction(CindyScriptCompiler p_fc) {
		super(p_fc);
	}
	/**
	 * @return a wrapper for the current element
	 */
	public ScriptValue evaluate()  {
		// Asks the dispatcher anew on each evaluation. The returned wrapper keeps the object
		// selected at that moment, even if the selection changes later.
		GraphAlgorithm pge= 
			compiler.getDispatcher().
			getSelectedObjectValue(); 
		return new ForwardingValue(pge);
	}

	private class ForwardingValue extends ValueBase implements ScriptableElement, 
		ScriptValue {
		private GraphAlgorithm target;
		public ForwardingValue(GraphAlgorithm p_t) {
			target= p_t;
		}
		
		public void addListener(Listener p_l) {
			target.addListener(p_l);
		}
		public Object evaluateWith(Undoable p_u, AttributeContext p_ac)
			throws UnsupportedAttributeException {
			return target.evaluateWith(p_u, p_ac);
		}
		public Vector getAttributeList() {
			return target.getAttributeList();
		}
		public ScriptableElement[] getChildren() {
			return target.getChildren();
		}
		public void removeListener(Listener p_l) {
			target.removeListener(p_l);
		}
		public void runWith(Undoable p_item, Value p_fp)
			throws CinderellaException,
				   UnsupportedAttributeException {
			target.runWith(p_item, p_fp);
		}
		public void setAttribute(StringPGPair p_uiName, 
								 StringPGPair p_sValue) {
			target.setAttribute(p_uiName, p_sValue);
		}
		public void putAttribute(String uiname, String value) {
			target.putAttribute(uiname, value);
		}
		public ScriptValue negate() {
			// Negation has no meaning for a wrapped object, so it gives the null value. Inversion
			// gives a fresh wrapper around the same target.
			return NullValue.INSTANCE;
		}
		public ScriptValue inverse() {
			return new ForwardingValue(target);
		}
		public boolean isUndefined() {
			return false;
		}
		public int getType() {
			// Reports type code 15 for every wrapper.
			return 15;
		}
		
		public boolean isZero() {return false;}
		
		public boolean isList() {
			return false;
		}
		public boolean equalsValue(ScriptValue p_sv) {
			// Always false, even when both sides wrap the same target.
			return false;
		}
		public String toText() {
			return target.toString();
		}
		
	}
}
