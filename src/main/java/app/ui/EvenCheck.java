package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class EvenCheck extends UnaryFunction {
   public EvenCheck(CindyScriptCompiler algoParser) {
      super(algoParser);
   }

   /* this is the core method that implements the introduced function */
   public void applyTo(BoolValue dest, ScriptValue sarg) {
      // type 2 is a complex number
      if (sarg.getType() == 2) {
         Complex a = (Complex) sarg;
         // Even means real with a whole half. For example, 4 gives 2.0 (true) and 3 gives 1.5
         // (false). Non-complex arguments give false.
         dest.value = a.isReal() && Math.floor(a.real / 2.0) == (a.real / 2.0);
      } else {
         dest.value = false;
      }
   }
}
