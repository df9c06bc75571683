package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ClearFunction extends ArgumentFormula {
   
   public ClearFunction(CindyScriptCompiler a) {
      super(a);
   }
   /* this is the core method that implements the introduced function */
   public ScriptValue evaluate() {
      // Clears the values of all variables. It always returns the null value.
      compiler.symbolTable.resetVariables();

      return NullValue.INSTANCE;
   }
}
