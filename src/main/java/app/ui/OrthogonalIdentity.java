package app.ui;

import app.geometry.Command;

import java.util.Collection;
import java.util.Vector;

/**
 * A perpendicular line the text names ("Hoehe hA", "Lot l"): a line, named by the word after the
 * keyword, that stands perpendicular to a line and passes through a point, both given later.
 */
public class OrthogonalIdentity extends IdentifiedElement implements Anonymizable {

    public OrthogonalIdentity(int priority) {
        super(priority);
    }

    public Integer getTypeId() {
        return LINE;
    }

    public String describe() {
        return "Orthogonal (" + getIndex() + ") " + describeType();
    }

    /**
     * Names the command a creation word began, or else begins a command of its own, and gives
     * it the two open arguments; where the name is known already there is no reading.
     */
    public Collection collectFor(ScriptBuilder builder) {
        Vector result = new Vector(1);
        if (builder.findIdByName(getName()) != null) {
            return result;
        }
        ScriptBuilder copy = builder.copy();
        Command c;
        if (copy.isLastBroken() && copy.lastCommand().hasCreator(this)
                && copy.lastCommand().getArguments().isEmpty()) {
            c = copy.lastCommand();
        } else {
            c = new Command(new BasicCreation(getIndex()));
            copy.addCommand(c);
        }
        c.setIdentifier(this);
        c.addElement(new TextConstraint(new PatternRule(getIndex(), LINE, ConstraintBase.PERPENDICULAR,
                new Integer[] {LINE})));
        c.addElement(new TextConstraint(new PatternRule(getIndex(), POINT, ConstraintBase.INCIDENT,
                new Integer[] {LINE})));
        result.add(copy);
        return result;
    }
}
