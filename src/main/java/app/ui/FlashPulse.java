/*
 * Action that, when the target's edge check passes, flashes the current edge blue for 250 and
 * moves the target's index on by one.
 */
package app.ui;

import java.awt.Color;

public class FlashPulse extends ActionBinding
{
  public FlashPulse(TurtleState parent, Graph data)
  {
    super(parent, data);
  }

  public static final ElementFactory FACTORY = new ElementFactory()
  {
    // The options array is ignored.
    public ActionBinding create(TurtleState owner, Graph g, String[] options)
    {
      return new FlashPulse( owner, g );
    }
  };

  public void perform()
  {
    if( target.checkEdge() )
    {
      target.currentEdge.flash( Color.blue, 250L /* time */);
      target.index++;
    }
  }
}
