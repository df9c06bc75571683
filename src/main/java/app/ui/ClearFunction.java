package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ClearFunction extends ArgumentFormula {
   
   public ClearFunction(CindyScriptCompiler a) {
      super(a);
   }
   /* this is the core method that implements the introduced function */
   public ScriptValue evaluate() {
      // Clears the construction's elements via clear(0). It always returns the null value.
      compiler.getKernel().construction.elements.clear(0);

      return NullValue.INSTANCE;
   }
}
