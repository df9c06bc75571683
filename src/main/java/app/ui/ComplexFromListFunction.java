/*
 * Evaluates the bars' content as a list of one or two entries, takes two entries to their
 * difference, and measures the result: a number by its absolute value, an all-complex list by the
 * root of its summed norms; anything else gives the null value.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * The bars |...|: |z| is the absolute value of a number or the length of a vector, |a,b| the
 * distance of two numbers or vectors.
 */
public class ComplexFromListFunction extends ArgumentFormula {

  public ComplexFromListFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue inner = args[0].evaluate();
    if (inner.getType() != 14) {
      return NullValue.INSTANCE;
    }
    ComplexList list = (ComplexList) inner;
    TypedValue v;
    if (list.size() == 1) {
      v = ScriptNode.unwrapElement((ScriptValue) list.get(0));
    } else if (list.size() == 2) {
      // Two entries are subtracted first, so |5, 2| measures 3 and gives 3.
      v = Arithmetic.subtract(ScriptNode.unwrapElement((ScriptValue) list.get(0)), ScriptNode.unwrapElement((ScriptValue) list.get(1)));
    } else {
      return NullValue.INSTANCE;
    }
    Complex result = newComplex();
    if (v.getType() == 2) {
      result.setReal(((Complex) v).abs());
      return result;
    }
    if (v.getType() == 14 && ((ComplexList) v).isAllComplex()) {
      result.setReal(Math.sqrt(((ComplexList) v).sumOfNorms()));
      return result;
    }
    return NullValue.INSTANCE;
  }

  public String toCanonicalString() {
    String inner = ScriptNode.toStringOrPlaceholder(args[0]);
    // The content prints as a bracketed list, so the brackets are dropped to show |a,b| rather
    // than |[a,b]|.
    if (inner.startsWith("[") && inner.endsWith("]")) {
      inner = inner.substring(1, inner.length() - 1);
    }
    return "|" + inner + "|";
  }
}
