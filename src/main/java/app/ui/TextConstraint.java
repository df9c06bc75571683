package app.ui;

import app.geometry.Command;

import java.util.Collection;
import java.util.Vector;

/**
 * An argument of a command of the text input: the condition the words put on it (the kinds of
 * object it takes and how it takes part, through IntegerCollection) and, once the text names
 * one, its solution, the object that fills it.
 */
public class TextConstraint {
    private final IntegerCollection condition;
    private Node solution;

    public TextConstraint(IntegerCollection condition) {
        this.condition = condition;
    }

    public IntegerCollection getCondition() {
        return condition;
    }

    public Node getSolution() {
        return solution;
    }

    public void setSolution(Node solution) {
        this.solution = solution;
    }

    public boolean isSolved() {
        return solution != null;
    }

    /** Whether no object fills the argument yet. */
    public boolean isEmpty() {
        return solution == null;
    }

    /** Whether an object fills the argument and that object is well formed. */
    public boolean isComplete() {
        return solution != null && solution.isValid();
    }

    /** The open arguments of the solution; none without one. */
    public Collection getVariables() {
        return solution == null ? new Vector(0) : solution.getChildren();
    }

    /** Whether the node can fill this argument: it is still open and takes the node's kind. */
    public boolean accepts(Node node) {
        return solution == null && condition.contains(node.getKey());
    }

    /** What the argument adds to the score of its command: the arity of its condition. */
    public int getArity() {
        return condition.size();
    }

    /** Whether both arguments put the same condition and are filled by the same object. */
    public boolean sameAs(TextConstraint other) {
        if (!sameCondition(other)) {
            return false;
        }
        if (solution == null || other.solution == null) {
            return solution == other.solution;
        }
        return solution.accepts(other.solution);
    }

    /** Whether this argument settles the other: it is the other, or asks the same and is filled fittingly. */
    public boolean implies(TextConstraint other) {
        if (other == this) {
            return true;
        }
        return sameCondition(other) && solution != null
                && (other.solution == null || solution.accepts(other.solution));
    }

    private boolean sameCondition(TextConstraint other) {
        return condition.getClass() == other.condition.getClass()
                && CommandUtil.roleOf(this) == CommandUtil.roleOf(other)
                && condition.size() == other.condition.size();
    }

    /** A copy with the same condition and solution, which both copies share. */
    public TextConstraint copy() {
        TextConstraint c = new TextConstraint(condition);
        c.solution = solution;
        return c;
    }

    /** Lets the solution attach itself to the builder for the given command. */
    public void apply(ScriptBuilder builder, Command owner) {
        if (solution != null) {
            solution.attach(builder, owner);
        }
    }

    public String toString() {
        return condition.getLabel() + " <- " + (solution == null ? "?" : solution.toString());
    }
}
