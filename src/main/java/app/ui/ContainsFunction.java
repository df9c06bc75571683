/*
 * Script function that tests whether the list given as the first argument holds a value equal to
 * the second. It returns the null value when either argument is undefined or the first does not
 * evaluate to a list.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ContainsFunction
    extends ArgumentFormula
{

    public  ContainsFunction( CindyScriptCompiler cc )
    {
        super( cc );
    }

    public ScriptValue evaluate()
    {
        if( args[0].isUndefined() || args[1].isUndefined() )
            return NullValue.INSTANCE;

        Expression listExpr = args[0].evaluate().asList();
        ScriptValue element       = args[1].evaluate();

        // type 14 is the list type
        if( listExpr.getType() != 14 || element.isUndefined() )
        {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }

        BoolValue result = newBoolean();
        result.value     = false;

        // The cast follows from the type check above.
        ComplexList list = (ComplexList)listExpr;

        // Stops at the first equal item or on abort. An empty list, or an abort before any match,
        // yields false.
        for( int i = 0; i < list.size() && !result.value && !isAborted(); i++ )
        {
            ScriptValue item = (ScriptValue)list.get( i );
            result.value = ValueOps.valuesEqual( item, element );
        }

        return result;
    }

}
