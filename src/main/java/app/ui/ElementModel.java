package app.ui;

import de.telnetec.geometry.PGElement;

import java.util.ArrayList;

/**
 * The rows of the text view: the listed elements in the order they were added to it.
 */
public class ElementModel {

	private final ArrayList rows = new ArrayList();

	/**
	 * Appends the element unless it is listed already.
	 */
	public void add(PGElement element) {
		if (!rows.contains(element))
			rows.add(element);
	}

	public void remove(PGElement element) {
		rows.remove(element);
	}

	public void clear() {
		rows.clear();
	}

	public int size() {
		return rows.size();
	}

	/**
	 * The element of a row, or null when there is no such row.
	 */
	public PGElement getRow(int row) {
		if (row < 0 || row >= rows.size())
			return null;
		return (PGElement) rows.get(row);
	}

	public int indexOf(PGElement element) {
		return rows.indexOf(element);
	}
}
