/*
 * Lists its first argument, and if that list has type 14 and transposes to a non-null result,
 * returns the transpose. Otherwise it returns the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class FirstPointFormula extends ArgumentFormula {
   public FirstPointFormula(CindyScriptCompiler c) {
      super(c);
   }

   public ScriptValue evaluate() {
      if(args[0].isUndefined())
         return NullValue.INSTANCE;
      Expression ist=args[0].evaluate().asList();
      if(ist.getType()==14) {
         ComplexList xs = ((ComplexList)ist).transpose();
         if(xs!=null) return xs;
      }      
      // This point is reached only when no transposed list was returned.
      failIfArgumentMissing();
      return NullValue.INSTANCE;
   }
}
