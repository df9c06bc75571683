/*
 * Assignment operator. It evaluates the right operand and, while the compiler's EditorMode is
 * active, stores the value into the left operand according to its kind: variable stack, property,
 * indexed entry or map entry. The value is returned whether or not it was stored. Either operand
 * being undefined yields NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class AssignFunction2 extends ArgumentFormula {
   public AssignFunction2(CindyScriptCompiler dd) {
      super(dd);
   }

   public ScriptValue result4;

   public ScriptValue evaluate() {
      if (args[0].isUndefined() || args[1].isUndefined())
         return NullValue.INSTANCE;
      else {
         result4 = args[1].evaluate();
         // compiler must be an EditorMode here or the cast throws. A target of any other kind is
         // skipped.
         if (((EditorMode) compiler).active && args[0] instanceof CallStack)
            ((CallStack) args[0]).setTopCopy(result4);
         else if (((EditorMode) compiler).active && args[0] instanceof PropertyFunction)
            ((PropertyFunction) args[0]).assignProperty(result4);
         else if (((EditorMode) compiler).active && args[0] instanceof IndexFunction)
            ((IndexFunction) args[0]).setAt(result4);
         else if (((EditorMode) compiler).active && args[0] instanceof MapLookup)
            ((MapLookup) args[0]).assign(result4);
         return result4;
      }
   }
}
