package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class CrossFunction extends ArgumentFormula {
   public CrossFunction(CindyScriptCompiler dd) {
      super(dd);
   }

   /**
    * Scratch vector reused by every evaluation of this function.
    */
   public Vec crossResult = new Vec();

   public ScriptValue evaluate() {
      // Returns the null value, not an error, when either argument slot is empty.
      if (args[0].isEmpty() || args[1].isEmpty())
         return NullValue.INSTANCE;
      else {
         ScriptValue arg1 = evaluateListArg(args[0]);
         ScriptValue arg2 = evaluateListArg(args[1]);

         if (arg1.isEmpty() || arg2.isEmpty()) {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
         } else {
            Vec v1 = ((ComplexList) arg1).toVec();
            Vec v2 = ((ComplexList) arg2).toVec();
            // Returns the null value when either list cannot be converted to a vector.
            if (v1 == null || v2 == null)
               return NullValue.INSTANCE;
            else {
               crossResult.cross(v1, v2);
               ComplexList re = crossResult.asList();
               // Marks the returned list with type 1.
               re.type = 1;
               return re;
            }
         }
      }
   }
}
