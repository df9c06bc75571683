package app.geometry;

import app.ui.NullValue;

import app.ui.ArgumentFormula;
import app.ui.ScriptValue;

import app.ui.Value;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

public class CompiledValue extends ArgumentFormula {
    public CompiledValue(CindyScriptCompiler c) {
        super(c);
    }
    
    /**
     * Evaluated on each call, so the result follows the dispatcher's current selection.
     */
    public ScriptValue evaluate() {

        // Return the value of the selected element.
        return valueOfElement( compiler.getDispatcher().selectedElement );
    }

    /**
     * An element is its own value; no element gives the undefined value.
     */
    public ScriptValue valueOfElement(PGElement element) {
        return element == null ? NullValue.INSTANCE : element;
    }
}
