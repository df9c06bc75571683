package app.ui;

import app.geometry.Command;

import java.util.Collection;
import java.util.Vector;

/**
 * An intersection point the text names ("Schnittpunkt S"), or leaves unnamed ("Schnittpunkt"): a
 * point on two lines or circles given later. It names the command a creation word began, or else
 * begins a command of its own, with an open argument for the first of the two objects; unnamed,
 * it makes the point an open sentence defines ("U ist Schnittpunkt von g und h") that
 * intersection.
 */
public class PriorityObject extends IdentifiedElement implements ConIntersectionType, Anonymizable {

    public PriorityObject(int priority) {
        super(priority);
    }

    public Integer getTypeId() {
        return POINT;
    }

    /** The name after the keyword; the keyword alone names nothing. */
    public WordNode getParentNode() {
        return count() > 1 ? super.getParentNode() : null;
    }

    public String describe() {
        return "Intersection (" + getIndex() + ") " + describeType();
    }

    public Collection collectFor(ScriptBuilder builder) {
        Vector result = new Vector(1);
        if (builder.findIdByName(getName()) != null) {
            return result;
        }
        ScriptBuilder copy = builder.copy();
        Command last = builder.lastCommand();
        Command c;
        if (copy.isLastBroken() && copy.lastCommand().hasCreator(this)
                && copy.lastCommand().getArguments().isEmpty()) {
            c = copy.lastCommand();
            c.addElement(new TextConstraint(new ModeIcon(getIndex())));
        } else if (isAnonymous() && last != null && !last.isActive() && last.getIdentifier() != null
                && POINT.equals(last.key) && last.getArguments().isEmpty()) {
            // "U ist Schnittpunkt von ...": the point the sentence defines is the intersection
            copy.lastCommand().addElement(new TextConstraint(new ModeIcon(getIndex())));
            result.add(copy);
            return result;
        } else {
            c = new IntersectionCreator(getIndex()).createHandle();
            copy.addCommand(c);
        }
        c.setIdentifier(this);
        result.add(copy);
        return result;
    }
}
