/*
 * Runs a for-each style script function: prepare takes the list from the first argument's value,
 * the frame from the second argument and the body from the third. Evaluation yields a null value
 * when any of the three arguments is undefined.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class ArgumentedPointTool extends ForEachFunction
{

    public ArgumentedPointTool(CindyScriptCompiler cindyscriptcompiler)
    {
        super(cindyscriptcompiler);
    }

    public ScriptValue evaluate()
    {
        if(args[0].isUndefined() || args[1].isUndefined() || args[2].isUndefined())
            return NullValue.INSTANCE;
        else
            return super.evaluate();
    }

    public void prepare()
    {
        list = args[0].evaluate().asList();
        body = args[2];
        frame = args[1];
    }

    public Vector filter(Vector vector)
    {
        super.filter(vector);
        // When the frame argument is a CallStack, it is removed from the vector after the
        // inherited filtering.
        if(args[1] instanceof CallStack)
            vector.remove(args[1]);
        return vector;
    }
}
