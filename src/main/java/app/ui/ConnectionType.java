/*
 * Proposes one extended script for a builder: a copy of the builder whose last command gets a
 * further TextConstraint over the same integer collection as the previous constraint's condition
 * value. As an integer collection it reports size -1, contains no integer and copies to null.
 */
package app.ui;

import app.geometry.Command;
import java.util.Collection;
import java.util.Vector;

public class ConnectionType extends PrioritizedList implements
        CommandSource, IntegerCollection {

    public ConnectionType(int priority) {
        setPriority(priority);
    }

    public String getLabel() {
        return "ConConnection";
    }

    public int size() {
        return -1;
    }

    /**
     * Returns an empty vector unless there is a last command that has a last element whose
     * condition value is non-null; otherwise it returns exactly one builder copy.
     */
    public Collection collectFor(ScriptBuilder context) {
        Vector vector = new Vector();
        Command last = context.lastCommand();
        if (last != null) {
            TextConstraint lastElement = last.lastElement();
            if (lastElement != null
                    && lastElement.getCondition().getValue() != null) {
                // The copy is changed and the given context is not, which is why last is read
                // again from the copy before the new constraint is added.
                ScriptBuilder copy = context.copy();
                last = copy.lastCommand();
                IntegerCollection list = last.lastElement().getCondition()
                        .getValue();
                last.addElement(new TextConstraint(list));
                vector.add(copy);
            }
        }
        return vector;
    }

    public boolean contains(Integer integer) {
        return false;
    }

    public IntegerCollection copy() {
        return null;
    }

}
