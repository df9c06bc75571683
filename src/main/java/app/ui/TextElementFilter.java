package app.ui;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;

/**
 * Accepts the elements of text algorithms: the text tool edits the text under the pointer.
 */
public class TextElementFilter extends ElementFilter {

	public boolean acceptElement(PGElement ge) {
		return ge.algorithm instanceof Text;
	}
}
