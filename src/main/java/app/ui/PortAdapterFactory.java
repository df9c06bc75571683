package app.ui;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class PortAdapterFactory extends ArgumentFormula {

    public PortAdapterFactory(CindyScriptCompiler compiler) {
	super(compiler);
    }

    /**
     * Each evaluation wraps whatever dispatcher the compiler holds at that moment in a new port.
     */
    public ScriptValue evaluate() {
	return new DispatcherPort(compiler.getDispatcher());
    }

    /**
     * Every element operation is forwarded unchanged to the wrapped dispatcher, so listeners and
     * attributes live there.
     */
    private class DispatcherPort extends ValueBase implements ScriptableElement, ScriptValue {

	private Dispatcher p;

	public DispatcherPort(Dispatcher p) {
	    this.p=p;
	}

	public int getType() {
	    // Callers branch on these integer codes, as ListVisitor does with 14.
	    return 15;
	}

	/**
	 * The inverse is just another wrapper around the same dispatcher.
	 */
	public ScriptValue inverse() {
	    return new DispatcherPort(p);
	}

	public void addListener(Listener f) {
	    p.addListener(f);
	}

	public Object evaluateWith(Undoable undoable, AttributeContext context) throws UnsupportedAttributeException {
	    return p.evaluateWith(undoable, context);
	}

	public Vector getAttributeList() {
	    return p.getAttributeList();
	}

	public ScriptableElement[] getChildren() {
	    return p.getChildren();
	}

	public void removeListener(Listener f) {
	    p.removeListener(f);
	}

	public void runWith(Undoable undoable, Value value) throws CinderellaException, UnsupportedAttributeException {
	    p.runWith(undoable, value);
	}
	    
	public void putAttribute(String n, String v) {
	    p.putAttribute(n,v);
	}

	public void setAttribute(StringPGPair n, StringPGPair v) {
	    p.setAttribute(n,v);
	}

	public String toText() {
	    return p.getText();
	}

    }
}
