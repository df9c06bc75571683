package app.geometry;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class CompiledValue extends FormulaNode {
    public CompiledValue(CindyScriptCompiler c) {
        super(c);
    }
    
    /**
     * Evaluated on each call, so the result follows the dispatcher's current selection.
     */
    public Value evaluate() {

        // Return the value of the selected element.
        return valueOfElement( compiler.getDispatcher().selectedElement );
    }
}
