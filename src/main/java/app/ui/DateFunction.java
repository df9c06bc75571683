package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.util.Calendar;

/**
 * date(): today as the list [year, month, day], the month counted from 1.
 */
public class DateFunction extends ArgumentFormula {

  public DateFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    Calendar cal = Calendar.getInstance();
    ComplexList result = newList();
    result.add(new Complex(cal.get(Calendar.YEAR)));
    result.add(new Complex(cal.get(Calendar.MONTH) + 1));
    result.add(new Complex(cal.get(Calendar.DAY_OF_MONTH)));
    return result;
  }
}
