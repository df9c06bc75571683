/*
 * When the compiler's EditorMode is active, calls push on each argument node of type 8, cast to
 * CallStack; the result is always NullValue.INSTANCE.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class CellUpdater extends ScriptFunction {

   public CellUpdater(CindyScriptCompiler c)
   {
       super(c);
   }

   public ScriptValue evaluate()
    {
        if(((EditorMode)compiler).active)
        {
            for(int i = 0; i < args.length; i++)
            {
                ScriptNode node = args[i];
                if(node.getType() == 8)
                    ((CallStack)node).push();
            }

        }
        return NullValue.INSTANCE;
    }

   public String toCanonicalString()
    {
        return ".....";
    }
}
