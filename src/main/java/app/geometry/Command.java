/*
 * Holds one text command: a creator whose items give the key, an identifier matched against them,
 * and a vector of TextConstraint arguments. setIdentifier finds the key through the creator;
 * computeScore and size then rank the command, and build turns it into an Action only once it is
 * valid and complete. The rank starts from computeScore: a command without a key loses 1000, a
 * valid one gains 5000, and an incomplete one loses 5000.
 */
package app.geometry;

import app.ui.Action;
import app.ui.Anonymizable;
import app.ui.Chain;
import app.ui.CommandUtil;
import app.ui.ItemSource;
import app.ui.ScriptBuilder;
import app.ui.ScriptValueWithIndex;
import app.ui.TextConstraint;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Command extends Chain implements Anonymizable {
	public final static Logger logger = Logger.getLogger("cinderella.textinput.command");
	public ItemSource creator;
	private ScriptValueWithIndex identifier;

	public Command(final ItemSource creator, Integer key) {
		this(creator);
		super.key = key;
	}

	public Command(final ItemSource creator) {
		this.creator = creator;
	}

	public Command() {

	}

	/**
	 * Returns the creator item equal to the identifier's getType, or null; creator must not be
	 * null.
	 */
	public Integer findCreatorId(final ScriptValueWithIndex identifier) {
		Iterator iter = creator.getItems().iterator();

		while (iter.hasNext()) {

			// Each creator item is cast to Integer, so the creator's items must all be Integers.
			Integer col = (Integer) iter.next();
			if (identifier.getType().equals(col)) {
				// The first match in the creator's iteration order wins, even if later items are
				// equal.
				return col;
			}

		}
		return null;
	}

	public void setIdentifier(final ScriptValueWithIndex s) {
		// The identifier is stored before the lookup, so if the exception is thrown it stays set
		// while key is left null.
		identifier = s;

		super.key = findCreatorId(identifier);
		if (super.key == null) {
			throw new UnsupportedOperationException("Identifier and Creater do not match");
		}
	}

	/**
	 * Extra weight added through addSize; it only accumulates, and copies carry it over.
	 */
	private int extraSize = 0;

	public void addSize(final int size) {
		extraSize += size;
	}

	public int size() {
		int ssize = 0;

		// The score dominates the sum; for example, score 5000, extraSize 2, creator size 3,
		// identifier size 1 and two constraints of arity 2 give 5000+2+3+1+4 = 5010.
		ssize = computeScore() + extraSize;
		if (creator != null)
			ssize += creator.size();
		if (identifier != null)
			ssize += identifier.size();

		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			ssize += ((TextConstraint) iter.next()).getArity();
		}

		return ssize;
	}

	public String toString() {
		final StringBuffer sb = new StringBuffer();
		// Calling size here also runs isValid through computeScore.
		sb.append("Cmd (" + size() + "): " + creator);
		sb.append("\nidentifier: " + identifier);
		sb.append("\nconstraints:");

		int cnt = 0;
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			sb.append("\nconstr" + cnt + ": ");
			final TextConstraint c = (TextConstraint) iter.next();
			sb.append(c.toString());
			cnt++;
		}

		return sb.toString();

	}

	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean a) {
		active = a;
	}

	public ScriptValueWithIndex getIdentifier() {
		return identifier;
	}

	public Action build() {
		// Both checks must pass; otherwise build returns null and no Action is made.
		if (isValid() && isComplete())
			return CommandUtil.build(this);
		else
			return null;
	}

	public boolean isValid() {
		return CommandUtil.isValid(this);
	}

	public int computeScore() {
		int score = 0;

		if (super.key == null)
			score -= 1000;

		if (isValid())
			score += 5000;
		if (!isComplete())
			score -= 5000;

		return score;
	}

	public boolean hasCreator(final ScriptValueWithIndex atsv) {
		return findCreatorId(atsv) != null;
	}

	public Command copyCommand() {
		// The copy shares the creator and the identifier with this command but gets its own copied
		// constraints; active is not carried over, so it starts false.
		Command tic = new Command(creator, key);
		tic.identifier = identifier;
		tic.elements = new Vector<TextConstraint>();
		for (TextConstraint c : (Vector<TextConstraint>) elements)
			tic.elements.add(c.copy());
		tic.extraSize = extraSize;
		return tic;
	}

	public Chain copy() {
		return copyCommand();
	}

	public void apply(ScriptBuilder pb) {
		Iterator iter = elements.iterator();
		// Constraints are applied in vector order, and each one receives this command as its
		// context.
		while (iter.hasNext())
			((TextConstraint) iter.next()).apply(pb, this);
	}

	/** The arguments: the live vector of constraints. */
	public Vector getArguments() {
		return elements;
	}

	public TextConstraint getArgument(final int idx) {
		return getElement(idx);
	}

	/** The open arguments, those of the objects filling the others included. */
	public Collection getDrawables() {
		return getChildren();
	}

	/** Whether the constraint is one of this command's open arguments or arguments. */
	public boolean dependsOn(final TextConstraint c) {
		return elements.contains(c) || getChildren().contains(c);
	}

	/** The index of the last argument; -1 while the command has none. */
	public int getEndIndex() {
		return elements.size() - 1;
	}

}
