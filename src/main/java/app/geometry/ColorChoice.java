/*
 * Mutable holder for one integer colour index that other code can copy to and from, or update from
 * an ObservableInt it observes. Equality and hashCode both use the index alone, so equal choices
 * hash alike.
 */
package app.geometry;

import app.ui.ObservableInt;

import app.ui.Linkable;
import app.ui.Editor;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class ColorChoice implements Serializable, Linkable, Editor, Observer
{
  public int hashCode()
  {
    return value;
  }

  public int getValue()
  {
    return value;
  }

  public ColorChoice()
  {
    value = 0;
  }

  public ColorChoice(int i)
  {
    value = i;
  }

  /**
   * Copies the other choice's index; t must be a ColorChoice or the cast throws.
   */
  public void link(Linkable t)
  {
    value = ((ColorChoice)t).value;
  }

  public void setValue(int c)
  {
    value = c;
  }

  /** The same as setValue: a colour choice selects the colour of that index. */
  public void select(int c)
  {
    setValue(c);
  }

  public boolean equals(Object m)
  {
    return m instanceof ColorChoice && value == ((ColorChoice)m).value;
  }

  public Object clone()
  {
    return new ColorChoice(value);
  }

  public boolean contains(final Object m)
  {
    // Compares indices only; any object that is not a ColorChoice makes the cast throw.
    return value == ((ColorChoice)m).value;
  }

  public void unlink()
  {
  }

  public void push(final Object m)
  {
    ((ColorChoice)m).value = value;
  }

  public void remove(final Object m)
  {
    // Reads m's index into this one, the same as link.
    value = ((ColorChoice)m).value;
  }

  public int value;

  public void update(final Observable hex, final Object arg)
  {
    // Updates from other Observable kinds are ignored.
    if(hex instanceof ObservableInt)
      setValue(((ObservableInt)hex).value);
  }

  public void assignInt(int c)
  {
    value = c;
  }

  public Editor copy()
  {
    return new ColorChoice(value);
  }

  public Linkable getLinked()
  {
    // Returns a new choice with the same index, with no later tie to this one.
    Linkable l = new ColorChoice();
    l.link(this);
    return l;
  }

  public String toString()
  {
    return "" + value;
  }

}
