/*
 * Script function that turns two list operands into vectors and returns their cross product as a
 * list.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class CrossFunction extends ArgumentFormula {
   public CrossFunction(CindyScriptCompiler dd) {
      super(dd);
   }

   public Vec crossResult = new Vec();

   /**
    * An undefined operand gives NullValue, whether it is undefined before or after evaluation; the
    * second case also calls failIfArgumentMissing. Each evaluated operand must be a ComplexList or
    * the cast throws, and a null from toVec also gives NullValue.
    */
   public ScriptValue evaluate() {
      if (args[0].isUndefined() || args[1].isUndefined())
         return NullValue.INSTANCE;
      else {
         ScriptValue arg1 = evaluateArg(args[0]);
         ScriptValue arg2 = evaluateArg(args[1]);

         if (arg1.isUndefined() || arg2.isUndefined()) {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
         } else {
            Vec v1 = ((ComplexList) arg1).toVec();
            Vec v2 = ((ComplexList) arg2).toVec();
            if (v1 == null || v2 == null)
               return NullValue.INSTANCE;
            else {
               // crossResult is one field reused by every call. The returned list gets tag 1.
               crossResult.cross(v1, v2);
               ComplexList re = crossResult.asList();
               re.tag = 1;
               return re;
            }
         }
      }
   }
}
