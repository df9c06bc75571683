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
        // If any of the three arguments is undefined, the result is the null value and the loop
        // does not run.
        if(arguments[0].isUndefined() || arguments[1].isUndefined() || arguments[2].isUndefined())
            return NullValue.INSTANCE;
        else
            return super.evaluate();
    }

    public void prepare()
    {
        // Argument roles are fixed: 0 gives the list, 2 the body and 1 the frame.
        list = arguments[0].evaluate().asList();
        body = arguments[2];
        frame = arguments[1];
    }

    public Vector filter(Vector vector)
    {
        super.filter(vector);
        // The frame argument is removed from the filtered vector only when it is a CallStack.
        if(arguments[1] instanceof CallStack)
            vector.remove(arguments[1]);
        return vector;
    }
}
