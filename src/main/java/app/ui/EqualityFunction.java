/*
 * Equality operator that evaluates both operands and wraps ValueOps.valuesEqual in a new boolean.
 * If either operand is undefined before evaluation, the result is NullValue rather than false.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class EqualityFunction extends ArgumentFormula {
   public EqualityFunction(CindyScriptCompiler scriptCompiler) {
      super(scriptCompiler);
   }

   public ScriptValue evaluate() {
      if (args[0].isUndefined() || args[1].isUndefined())
         return NullValue.INSTANCE;
      else {
         ScriptValue arg1 = evaluateArg(args[0]);
         ScriptValue arg2 = evaluateArg(args[1]);
         BoolValue res = newBoolean();
         res.value = ValueOps.valuesEqual(arg1, arg2);
         return res;
      }
   }
}
