/*
 * Script operator that returns one row of a list: the first argument is converted to a list, and a
 * numeric second argument, its real part truncated to int, selects the row.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class IndexOperator extends ArgumentFormula {

  public IndexOperator(CindyScriptCompiler cs) {
    super(cs);
  }

  public ScriptValue evaluate() {
    TypedValue list = args[0].evaluate().asList();
    TypedValue index = args[1].evaluate();

    // a list accessed with a numeric index
    if (list.getType() == 14 && index.getType() == 2)
      return ((ComplexList) list).getRow((int)((Complex) index).real);

    // Any other combination of types reports a missing argument and yields the null value.
    failIfArgumentMissing();

    return NullValue.INSTANCE;
  }
}
