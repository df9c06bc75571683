package app.ui;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * While a point is redefined, the elements under the pointer may define its new position, except
 * the point itself and the elements that depend on it: building the point on one of those would
 * make it depend on itself.
 */
public class ElementExclusionFilter extends ElementFilter {

	private final PGElement excluded;
	private final Vector dependents;

	/**
	 * @param excluded the point being redefined
	 * @param construction the construction it belongs to, which knows its dependents
	 */
	public ElementExclusionFilter(PGElement excluded, Construction construction) {
		this.excluded = excluded;
		this.dependents = excluded == null ? new Vector() : construction.dependentsOf(excluded);
	}

	public boolean acceptElement(PGElement ge) {
		return ge != excluded && !dependents.contains(ge.algorithm);
	}
}
