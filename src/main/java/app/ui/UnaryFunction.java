/*
 * Base for one-argument script functions with a boolean result. evaluate returns false when the
 * argument is undefined before or after evaluation; otherwise it passes a false-initialized result
 * to the subclass's applyTo to set.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public abstract class UnaryFunction
    extends ArgumentFormula
{

    public  UnaryFunction( CindyScriptCompiler cc )
    {
        super( cc );
    }

    public ScriptValue evaluate()
    {
        BoolValue result = newBoolean();
        result.value     = false;

        if( args[0].isUndefined() )
            return result;

        ScriptValue argument = args[0].evaluate();

        if( argument.isUndefined() )
            return result;

        applyTo( result, argument );
        return result;
    }

    public abstract void applyTo( BoolValue result, ScriptValue argument );
}
