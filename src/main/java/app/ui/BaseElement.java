/*
 * Base for list elements that carry a priority and hand out items and commands. collectFor copies
 * the script builder, adds a new Command wrapping this element to the copy, and returns that copy
 * as the only entry.
 */
package app.ui;

import app.geometry.Command;
import java.util.Collection;
import java.util.Vector;

public abstract class BaseElement extends PrioritizedList implements ItemSource, CommandSource {
   public BaseElement(int target) {
      setPriority(target);
   }
   
   public Vector getType() { return getItems(); }
   public abstract int size();

    public Collection collectFor(ScriptBuilder scriptbuilder) {
        ScriptBuilder scriptbuilder1 = scriptbuilder.copy();
        scriptbuilder1.addCommand(createHandle());
        Vector vector = new Vector(1);
        vector.add(scriptbuilder1);
        return vector;
    }

    public Command createHandle() {
        return new Command(this);
    }

}
