/*
 * Identifies a triangle by id and a three-character name and, when collected for a script, splits
 * it into points and sides. subdivide acts only when the script's last command is broken and was
 * created by this element. In that case it copies the script, renames the last command to the
 * first point, and appends creation commands for the second point, side s1s2, the third point,
 * side s2s3 and side s1s3. Each side takes its two point names as arguments. Otherwise the
 * returned collection is empty.
 */
package app.ui;

import app.geometry.Command;

import java.util.Collection;
import java.util.Vector;

public class TriangleId extends IdentifiedElement implements Anonymizable {
    /**
     * @param id
     */
    public TriangleId(int id) {
        super(id);
    }

    public String getDescription() {
        return "Triangle-Id (" + id + ") " + getName();
    }

    public String describe() {
        return getDescription();
    }

    /** A triangle names no single object: it is subdivided into its points and sides. */
    public Collection collectFor(ScriptBuilder script) {
        return subdivide(script);
    }

    public WordNode getLastElement() {
        return (WordNode) elements.lastElement();
    }

    /**
     * @return type
     */
    public Integer getTypeId() {
        return Anonymizable.TRIANGLE;
    }

	public Collection subdivide(ScriptBuilder script) {
		Vector result = new Vector();
		if (script.isLastBroken() && script.lastCommand().hasCreator(this)) {
			ScriptBuilder copy = script.copy();
			// The name must be at least three characters long; for "ABC" the points are A, B and C
			// and the sides are AB, BC and AC.
			String s = getName();
            String s1 = s.substring(0,1);
            String s2 = s.substring(1,2);
            String s3 = s.substring(2,3);
            OperationNode n = new OperationNode(1000, POINT, s1);
			copy.lastCommand().setIdentifier(n);
			Command cmd = newSegment();
			n = new OperationNode(1000, POINT, s2);
			cmd.setIdentifier(n);
			copy.addCommand(cmd);
			cmd = newSegment();
			n = new OperationNode(1000, SEGMENT, s1 + s2);
            cmd.setIdentifier(n);
            cmd.getArguments().add(newLabel(s1));
            cmd.getArguments().add(newLabel(s2));
			copy.addCommand(cmd);
		    cmd = newSegment();
		    n = new OperationNode(1000, POINT, s3);
			cmd.setIdentifier(n);
			copy.addCommand(cmd);
			cmd = newSegment();
			n = new OperationNode(1000, SEGMENT, s2 + s3);
            cmd.setIdentifier(n);
		    cmd.getArguments().add(newLabel(s2));
		    cmd.getArguments().add(newLabel(s3));
			copy.addCommand(cmd);
            cmd = newSegment();
            n = new OperationNode(1000, SEGMENT, s1 + s3);
            cmd.setIdentifier(n);
            cmd.getArguments().add(newLabel(s1));
            cmd.getArguments().add(newLabel(s3));
            copy.addCommand(cmd);
			result.add(copy);
		}
		return result;
	}


	/**
	 * @return a new creation command
	 */
	private static Command newSegment() {
		BasicCreation create = new BasicCreation(1000);
		Command segment = new Command(create);
		return segment;
    }    

    // creates a label token for the given name
    private TextConstraint newLabel(String name) {
        // Each label is a point-typed token whose solution is the named point, so a side refers to
        // its endpoints by name.
        PatternRule label = new PatternRule(1000, Anonymizable.POINT, 0, new Integer[0]);
        TextConstraint token = new TextConstraint(label);
        token.setSolution(new NamedBreakpoint(Anonymizable.POINT, name));
        return token;
    }    
}
