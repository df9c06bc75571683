/*
 * Script function that wraps a DrawContext in a script value, so scripts can reach the current
 * selection. evaluate takes the dispatcher's port and, when that is null, the controller of the
 * application's window. The inner SelectionValue passes listeners, attributes, children and run
 * and evaluate calls on to that context, and answers the value queries with fixed results.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class SelectionFunction extends ScriptFunction {

	public SelectionFunction(CindyScriptCompiler kernel) {
		super(kernel);
	}

	
	public ScriptValue evaluate() {
		DrawContext selection = compiler.getDispatcher().getPort();
		// The window controller is used only when the dispatcher has no port.
		if (selection == null)
			selection =  AppContext.getInstance().getWindow().getController();
		
		return new SelectionValue(selection);
	}

	/** Used to gain access to the current selection and hook up listeners. */
	private class SelectionValue extends ValueBase implements ScriptableElement, ScriptValue {
		/** The selection that all calls are delegated to. */
		private DrawContext selection;
		
		public SelectionValue(DrawContext selection) {
			this.selection = selection;
		}
		
		public void addListener(Listener l) {
			selection.addListener(l);
		}

		public Object evaluateWith(Undoable val, AttributeContext inst) throws UnsupportedAttributeException {
			return selection.evaluateWith(val, inst);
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

		public void runWith(Undoable val, Value inst) throws CinderellaException,
				UnsupportedAttributeException {
			selection.runWith(val, inst);
		}

		public void putAttribute(String name, String value) {
			selection.putAttribute(name, value);
		}

		public void setAttribute(StringPGPair name, StringPGPair val) {
			selection.setAttribute(name, val);
		}

		/**
		 * asList gives null rather than a ComplexList, so a caller that needs a list must check
		 * for null.
		 */
		public ComplexList asList() {
			return null;
		}

		public ScriptValue negate() {
			return NullValue.INSTANCE;
		}

		/**
		 * inverse wraps the same context again and negate gives the null value; neither one
		 * changes the selection.
		 */
		public ScriptValue inverse() {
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

		/**
		 * Always false, even when compared with itself, so two selection values never count as
		 * equal here.
		 */
		public boolean equalsValue(ScriptValue val) {
			return false;
		}

		/**
		 * The text form is the context's title for a null argument.
		 */
		public String toText() {
			return selection.titleFor((String) null);
		}
		
	}
}
