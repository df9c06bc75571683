/*
 * Ordered list of TextConstraint elements under an Integer key, with queries over it. Subclasses
 * supply copy, which checkWith uses to test a candidate constraint on a copy so this chain stays
 * unchanged; equivalent compares two chains as unordered collections of constraints.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public abstract class Chain {
	public Vector elements = new Vector();
	public Integer key;

	public Chain() {
	}

	public Chain(final Integer label) {
		key = label;
	}

	public abstract Chain copy();

	public void addElement(final TextConstraint c) {
		elements.add(c);
	}

	public TextConstraint getElement(final int idx) {
		return (TextConstraint) elements.get(idx);
	}

	// Returns the ind-th (counting from 0) element with the given arity.
	public TextConstraint findElement(final int needArity, final int ind) {
		// Example: with arities 2, 1, 2 and needArity 2, ind 0 gives the first element and ind 1
		// the third; null when fewer match.
		int found = -1;
		for (final Iterator lp = elements.iterator(); lp.hasNext();) {
			final TextConstraint act = (TextConstraint) lp.next();
			if (act.getCondition().size() == needArity) {
				found++;
				if (found == ind) {
					return act;
				}
			}
		}
		return null;
	}

	public TextConstraint lastElement() {
		if (elements.size() == 0) {
			return null;
		}
		return (TextConstraint) elements.lastElement();
	}

	public boolean checkWith(final IntegerCollection values) {
		final Chain c2 = copy();
		c2.addElement(new TextConstraint(values));
		return CommandUtil.check(c2);
	}

	public boolean isComplete() {
		// An empty chain counts as complete.
		for (final Iterator lp = elements.iterator(); lp.hasNext();) {
			final TextConstraint act = (TextConstraint) lp.next();
			if (!act.isSolved()) {
				return false;
			}
		}
		return true;
	}

	public Collection getChildren() {
		final Vector neu = new Vector(3, 7);
		for (final Iterator lp = elements.iterator(); lp.hasNext();) {
			final TextConstraint act = (TextConstraint) lp.next();
			// Empty constraints are added themselves; others contribute their variables instead.
			if (act.isEmpty()) {
				neu.add(act);
			} else {
				neu.addAll(act.getVariables());
			}
		}
		return neu;
	}

	public Vector getElements() {
		return elements;
	}

	// equivalence: label equal and same elements
	static public boolean equivalent(final Chain c1, final Chain c2) {
		// c1's key must be set, since it is dereferenced.
		if (!c1.key.equals(c2.key)) {
			return false;
		}
		if (c1.elements.size() != c2.elements.size()) {
			return false;
		}
		// Each element of c2 may match only one element of c1; with c1 [A, A] and c2 [A, B], the
		// second A finds only B left and the result is false.
		final HashMap used = new HashMap();
		final Object DUMMY = new Object();
		outer:
		for (final Iterator n1 = c1.elements.iterator(); n1.hasNext();) {
			final TextConstraint elem1 = (TextConstraint) n1.next();
			for (final Iterator n2 = c2.elements.iterator(); n2.hasNext();) {
				final TextConstraint elem2 = (TextConstraint) n2.next();
				if (used.get(elem2) != null) {
					continue;
				}
				if (elem2.sameAs(elem1)) {
					used.put(elem2, DUMMY);
					continue outer;
				}
			}
			return false;
		}
		return true;
	}

	public boolean isAllowed(final TextConstraint u) {
		// True when u is one of the elements itself or any element implies it.
		for (Iterator i = elements.iterator(); i.hasNext();) {
			TextConstraint e = (TextConstraint) i.next();
			if (e == u)
				return true;
			if (e.implies(u))
				return true;
		}
		return false;
	}
}
