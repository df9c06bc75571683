package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * Passes the real part of a numeric argument to the draw buffer when the editor mode is active.
 * 
 */
public class SetValueFunction extends ArgumentFormula {
   public SetValueFunction(CindyScriptCompiler dd) {
      super(dd);
   }

   /**
    * A numeric argument is returned whether or not editor mode is active; only the draw buffer
    * update depends on it.
    */
   public ScriptValue evaluate() {
      if (args[0].isUndefined())
         return NullValue.INSTANCE;
      else {
         TypedValue arg1 = args[0].evaluate();
         // Type 2 is treated as Complex; any other type gives the null value after
         // failIfArgumentMissing.
         if (arg1.getType() == 2) {
            Complex value = (Complex) arg1;

            if (((EditorMode) compiler).active)
               compiler.getDrawBuffer().setPointSize(value.real);

            return value;
         } else {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
         }
      }
   }
}
