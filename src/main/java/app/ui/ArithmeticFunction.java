/*
 * Script function that combines two operands by passing both to Arithmetic.add. setFlag takes a
 * flag and ignores it, since its body is empty.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ArithmeticFunction extends BinaryFunction2 {
   public ArithmeticFunction(CindyScriptCompiler dd) {
      super(dd);
   }

   /**
    * Both operands go through Arithmetic.add.
    */
   public TypedValue merge(TypedValue a, TypedValue b) {
      return Arithmetic.add(a, b);
   }

   public void setFlag(boolean f) {
   };
}
