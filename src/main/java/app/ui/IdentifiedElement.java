package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Words of the text input that name an object of some kind ("Gerade g", "A"): they either name
 * the object a creation word began ("Zeichne Gerade g") or fill an open argument of a command
 * with the object of that name ("durch A"). The object serves as the identifier of the command it
 * names; its priority counts towards the command's score.
 */
public abstract class IdentifiedElement extends PrioritizedList implements ScriptValueWithIndex {

    /** The priority of the reading. */
    protected int id;

    public IdentifiedElement(int id) {
        this.id = id;
        setPriority(id);
    }

    /** The kind of object the words name. */
    public abstract Integer getTypeId();

    /** The word that names the object: the last word of the match. */
    public WordNode getParentNode() {
        return elements.isEmpty() ? null : (WordNode) elements.lastElement();
    }

    /** The name of the object, or null for an object the words do not name. */
    public String getName() {
        WordNode n = getParentNode();
        return n == null ? null : n.getText();
    }

    public boolean isAnonymous() {
        return getName() == null;
    }

    public Integer getType() {
        return getTypeId();
    }

    public boolean isEnabled() {
        return isAnonymous();
    }

    public int getOperation() {
        return getIndex();
    }

    /** The words of the match, in quotes. */
    public String describeType() {
        StringBuffer b = new StringBuffer("'");
        for (Iterator i = elements.iterator(); i.hasNext();) {
            b.append(((WordNode) i.next()).getText());
            if (i.hasNext()) {
                b.append(' ');
            }
        }
        return b.append("'").toString();
    }

    public String describe() {
        return "Id " + IdNames.nameOf(getTypeId()) + " (" + getIndex() + ") " + describeType();
    }

    public String getLabel() {
        return describe();
    }

    /**
     * The readings of the words in the builder: the object names the command a creation word
     * began, when that command can make it and the name is new; and it fills each open argument
     * that takes it.
     */
    public Collection collectFor(ScriptBuilder builder) {
        Vector result = new Vector();
        Integer known = builder.findIdByName(getName());
        if (known == null && builder.isLastBroken() && builder.lastCommand().hasCreator(this)) {
            ScriptBuilder copy = builder.copy();
            copy.lastCommand().setIdentifier(this);
            result.add(copy);
        }
        if (!isAnonymous()) {
            collectMatches(known, builder, result);
        }
        return result;
    }

    /**
     * Adds to result one copy of builder for each open argument that takes the named object, with
     * the object filled in; known is the kind the builder knows under the name, or null for a name
     * it does not know.
     */
    public void collectMatches(Integer known, ScriptBuilder builder, Vector result) {
        NamedBreakpoint bp = new NamedBreakpoint(known != null ? known : getTypeId(), getParentNode());
        TextConstraint[] lst = builder.getElements();
        for (int i = 0; i < lst.length; i++) {
            if (lst[i].accepts(bp)) {
                ScriptBuilder copy = builder.copy();
                copy.getElements()[i].setSolution(bp);
                result.add(copy);
            }
        }
    }
}
