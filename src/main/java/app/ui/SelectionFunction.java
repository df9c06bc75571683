package app.ui;

import app.geometry.ColorSource;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class SelectionFunction extends ScriptFunction {

	public SelectionFunction(CindyScriptCompiler kernel) {
		super(kernel);
	}

	
	public ScriptValue evaluate() {
		Port selection = compiler.getSelection();
		// Falls back to the active document's selection when the engine has none.
		if (selection == null)
			selection =  Session.getInstance().getActiveDocument().getSelection();
		
		return new SelectionValue(selection);
	}

	/** Used to gain access to the current selection and hook up listeners. */
	private class SelectionValue extends ValueBase implements ScriptableElement, ScriptValue {
		/** The selection that all calls are delegated to. */
		private Port selection;
		
		public SelectionValue(Port selection) {
			this.selection = selection;
		}
		
		public void addListener(Listener l) {
			selection.addListener(l);
		}

		public Object runWith(Invocation val, ColorSource inst) throws UnsupportedAttributeException {
			return selection.runWith(val, inst);
		}

		public Vector getAttributeList() {
			return selection.getAttributeList();
		}

		public ScriptableElement[] getChildren() {
			return selection.getChildren();
		}

		public void removeListener(Listener l) {
			selection.removeListener(l);
		}

		public void applyWith(Invocation val, ValueSink inst) throws EvaluationException,
				UnsupportedAttributeException {
			selection.applyWith(val, inst);
		}

		public void putAttribute(String name, String value) {
			selection.putAttribute(name, value);
		}

		public void setAttribute(StringPGPair name, StringPGPair val) {
			selection.setAttribute(name, val);
		}

		public ComplexList asList() {
			return null;
		}

		public ScriptValue negate() {
			return NullValue.INSTANCE;
		}

		public ScriptValue inverse() {
			// Inverting gives a new wrapper around the same selection.
			return new SelectionValue(selection);
		}

		public boolean isUndefined() {
			return false;
		}

		public int getType() {
			return 15;
		}

		public boolean isZero() {
			return false;
		}

		public boolean isList() {
			return false;
		}

		public boolean equalsValue(ScriptValue val) {
			return false;
		}

		public String toText() {
			return selection.attributeOf((String) null);
		}
		
	}
}
