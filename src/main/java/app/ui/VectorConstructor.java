/*
 * Script function that copies a type-14 list holding a triple into a new Vec and returns it
 * wrapped back as a list through VectorUtils. Any other argument calls failIfArgumentMissing and
 * yields the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class VectorConstructor extends ScriptFunction
{

    public VectorConstructor(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public ScriptValue evaluate()
    {
        Expression expression1 = evaluateArg(args[0]);
        Vec vec = new Vec();
        if ((expression1.getType() == 14) && ((ComplexList) expression1).isTriple())
        {
            vec.assign( ((ComplexList) expression1).toVec());
            return VectorUtils.wrap(vec).asList();
        } else
        {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }
    }
}
