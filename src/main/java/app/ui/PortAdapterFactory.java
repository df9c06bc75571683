/*
 * Script function returning a value that wraps the compiler's dispatcher. Each evaluation creates
 * a new wrapper. The wrapper forwards listener, attribute, child, evaluation and run calls
 * unchanged to that dispatcher, so several wrappers share one dispatcher's state. toText reports
 * the dispatcher's text.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class PortAdapterFactory extends ArgumentFormula {

    public PortAdapterFactory(CindyScriptCompiler compiler) {
	super(compiler);
    }

    public ScriptValue evaluate() {
	return new DispatcherPort(compiler.getDispatcher());
    }

    /**
     * Inner class, so it also keeps a reference to the enclosing formula.
     */
    private class DispatcherPort extends ValueBase implements ScriptableElement, ScriptValue {

	private Dispatcher dispatcher;

	public DispatcherPort(Dispatcher dispatcher) {
	    this.dispatcher=dispatcher;
	}

	public int getType() {
	    // Fixed type code 15 for every wrapper.
	    return 15;
	}

	/**
	 * Returns a fresh wrapper around the same dispatcher rather than an inverted one, so inverse()
	 * behaves like a copy.
	 */
	public ScriptValue inverse() {
	    return new DispatcherPort(dispatcher);
	}

	public void addListener(Listener f) {
	    dispatcher.addListener(f);
	}

	public Object evaluateWith(Undoable undoable, AttributeContext context) throws UnsupportedAttributeException {
	    return dispatcher.evaluateWith(undoable, context);
	}

	public Vector getAttributeList() {
	    return dispatcher.getAttributeList();
	}

	public ScriptableElement[] getChildren() {
	    return dispatcher.getChildren();
	}

	public void removeListener(Listener f) {
	    dispatcher.removeListener(f);
	}

	public void runWith(Undoable undoable, Value value) throws CinderellaException, UnsupportedAttributeException {
	    dispatcher.runWith(undoable, value);
	}
	    
	public void putAttribute(String n, String v) {
	    dispatcher.putAttribute(n,v);
	}

	public void setAttribute(StringPGPair n, StringPGPair v) {
	    dispatcher.setAttribute(n,v);
	}

	public String toText() {
	    return dispatcher.getText();
	}

    }
}
