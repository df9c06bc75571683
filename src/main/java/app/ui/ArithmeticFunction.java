package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ArithmeticFunction extends BinaryFunction2 {
   public ArithmeticFunction(CindyScriptCompiler dd) {
      super(dd);
   }

   /**
    * Both operands go through Arithmetic.compute.
    */
   public TypedValue apply(TypedValue a, TypedValue b) {
      return Arithmetic.compute(a, b);
   }

   /**
    * The flag is ignored.
    */
   public void setFlag(boolean f) {
   };
}
