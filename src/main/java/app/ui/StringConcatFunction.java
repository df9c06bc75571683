package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class StringConcatFunction extends AbstractFoldFunction {
   public StringConcatFunction(CindyScriptCompiler dd) {
      super(dd);
   }

   public TypedValue merge(TypedValue a, TypedValue b) {
      return Arithmetic.add(a, b);
   }

   /**
    * Appends the text of the second string value to the first one and returns the first one.
    */
   public ScriptValue mergeStrings(StringValue a, StringValue b) {
      a.text3 = a.text3 + b.text3;
      return a;
   }

}
