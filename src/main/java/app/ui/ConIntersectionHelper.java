/*
 * Offers a text-input continuation for ConIntersection commands. It copies the builder and, when
 * the copy's last command has a ConIntersectionType identifier and exactly one complete argument,
 * adds this helper's index to that command. It then returns the copy alone in a one-element
 * vector.
 */
package app.ui;

import app.geometry.Command;

import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ConIntersectionHelper extends PrioritizedList {

  public static final Logger LOG = Logger.getLogger("cinderella.textinput.conintersect");

  public ConIntersectionHelper(int index) {
    super.setPriority(index);
  }

  public String getLabel() {
    return "ConIntersection";
  }

  public Collection collectFor(ScriptBuilder builder) {
    // The copy is what gets returned, whether or not a command was changed.
    builder = builder.copy();
    Command deepCopy = builder.lastCommand();
    if (deepCopy != null) {
      ScriptValueWithIndex recently_used = deepCopy.getIdentifier();
      if (recently_used != null && recently_used instanceof ConIntersectionType) {
        if (deepCopy.getArguments().size() == 1) {
          if (deepCopy.getArgument(0).isComplete()) {
            deepCopy.addSize(getIndex());
          }
        }
      }
    }
    Vector v = new Vector(1);
    v.add(builder);
    return v;
  }

}
