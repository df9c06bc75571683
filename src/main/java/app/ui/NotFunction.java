/*
 * Logical not operator. It proceeds only when the first operand slot is undefined and the second
 * is defined. The second must evaluate to type 1, read as a BoolValue, and a new boolean holding
 * its negation is returned. Any other case gives NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class NotFunction extends ArgumentFormula {
   public NotFunction(CindyScriptCompiler scriptCompiler) {
      super(scriptCompiler);
   }

   public ScriptValue evaluate() {
      if (!args[0].isUndefined())
         return NullValue.INSTANCE;

      if (args[1].isUndefined())
         return NullValue.INSTANCE;
      else {
         TypedValue arg1 = evaluateArg(args[1]);
         if (arg1.getType() == 1) {
            BoolValue res = newBoolean();
            res.setFlag(!((BoolValue) arg1).isTrue());

            return res;
         } else
            return NullValue.INSTANCE;
      }
   }
}
