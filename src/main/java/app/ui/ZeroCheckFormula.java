/*
 * Evaluates the first argument on every call. It returns true only when the result's type code is
 * 0, and false otherwise.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ZeroCheckFormula extends ArgumentFormula {
   public ZeroCheckFormula(CindyScriptCompiler c) {
      super(c);
   }

   public ScriptValue evaluate() {
      BoolValue res=newBoolean();
      res.value = true;
      if(args[0].evaluate().getType()!=0) {
         res.value = false;
      }
      return res;
   }

}
