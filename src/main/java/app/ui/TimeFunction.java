/*
 * Returns a list of the current local hour of day (0 to 23), minute, second and millisecond, each
 * as the real part of one of four Complex fields of this node that are refilled on every call.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.util.Calendar;

public class TimeFunction extends ArgumentFormula
{
  public TimeFunction(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  public Complex hours = new Complex();
  public Complex minutes = new Complex();
  public Complex seconds = new Complex();
  public Complex millis = new Complex();

  public ScriptValue evaluate()
  {
    ComplexList result = newList();
    result.add(hours);
    result.add(minutes);
    result.add(seconds);
    result.add(millis);
    Calendar cal = Calendar.getInstance();
    hours.real = cal.get(Calendar.HOUR_OF_DAY);
    minutes.real = cal.get(Calendar.MINUTE);
    seconds.real = cal.get(Calendar.SECOND);
    millis.real = cal.get(Calendar.MILLISECOND);
    return result;
  }
}
