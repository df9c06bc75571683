/*
 * Builds a DecimalFormat pattern from the requested digit count and formats a complex number, or
 * recursively each entry of a list, with it.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * format(x, n): the number x as a string with at most n decimal places; a list is formatted entry
 * by entry.
 */
public class FormatFunction extends ArgumentFormula {

  public FormatFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue x = evaluateArg(args[0]);
    ScriptValue n = evaluateArg(args[1]);
    // By the casts below, type 2 is a complex number and 14 a list; any other combination yields
    // null.
    if (n.getType() != 2 || (x.getType() != 2 && x.getType() != 14)) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    // The count is truncated and clamped to 0..14: n = 2.7 gives 2 and pattern "0.##", printing
    // 3.14159 as 3.14 and 2.5 as 2.5.
    int digits = Math.max(0, Math.min(14, (int) ((Complex) n).real));
    StringBuffer pattern = new StringBuffer("0");
    if (digits > 0) {
      pattern.append('.');
      for (int i = 0; i < digits; i++) {
        pattern.append('#');
      }
    }
    // US symbols keep the decimal separator a dot whatever the default locale.
    DecimalFormat df = new DecimalFormat(pattern.toString(), new DecimalFormatSymbols(Locale.US));
    return new StringValue(compiler, format(x, df));
  }

  private String format(ScriptValue x, DecimalFormat df) {
    if (x.getType() == 2) {
      Complex c = (Complex) x;
      return Complex.format(c.real, c.imag, df);
    }
    if (x.getType() == 14) {
      ComplexList list = (ComplexList) x;
      StringBuffer sb = new StringBuffer("[");
      for (int i = 0; i < list.size(); i++) {
        if (i > 0) {
          sb.append(",");
        }
        sb.append(format((ScriptValue) list.get(i), df));
      }
      return sb.append("]").toString();
    }
    // Only list entries of other types reach here; they use their own text.
    return x.toText();
  }
}
