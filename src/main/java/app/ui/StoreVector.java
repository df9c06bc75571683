/*
 * Script function that evaluates its first argument. For type 14, while the compiler's active flag
 * is set, it sets every draw-buffer color from that list's vector, and it returns the argument
 * unchanged. Any other type calls failIfArgumentMissing and yields the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class StoreVector extends ScriptFunction
{

    public Vec vector;

    public StoreVector(CindyScriptCompiler compiler)
    {
        super(compiler);
        vector = new Vec();
    }

    public ScriptValue evaluate()
    {
        ScriptValue value = args[0].evaluate();
        if (value.getType() == 14)
        {
            if (((EditorMode) compiler).active)
            {
                compiler.getDrawBuffer().setAllColors(((ComplexList) value).toVec());
            }
            return value;
        } else
        {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }
    }
}
