/*
 * Attribute action that hands itself to a visitor and, when applied, writes a value into an
 * element and then refreshes the dispatcher's view.
 */
package app.geometry;

import app.ui.UnsupportedAttributeException;

import app.ui.CinderellaException;

import app.ui.ExerciseNameAttribute;
import app.ui.ParameterVisitor;

import app.ui.ScriptableElement;
import app.ui.Value;

import de.telnetec.ports.Dispatcher;

public class DispatchAction3 extends ExerciseNameAttribute
{
  public DispatchAction3(int q, int bot, int bop, int boq)
  {
    super(q, bot, bop, boq);
  }

  public void execute(ParameterVisitor v, String s)
  {
    v.visit(this);
  }

  public boolean applyTo(Dispatcher d, Value base, ScriptableElement e) throws CinderellaException
  {
    try
    {
      // Errors from runWith are dropped, so the buffer is opened, the view refreshed and true
      // returned on every path.
      e.runWith(this, base);
    }
    catch(CinderellaException | UnsupportedAttributeException cMyOutsideException)
    {
    }
    d.openBuffer();
    Dispatcher.viewRefresher.refresh(d);
    return true;
  }
}
