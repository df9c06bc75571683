/*
 * Specializes ZebraTraceHinter: a true flag maps to green and false to blue, and a sequence's
 * points are iterated from the Set stored under its label key.
 */
package app.ui;

import de.telnetec.strokes.hinter.ZebraTraceHinter;

import java.awt.Color;
import java.util.Iterator;
import java.util.Set;

public class ColoredTraceHinter extends ZebraTraceHinter {

	private String[] labels = { TraceKeys.LABEL_KEY };

	@Override
	public Color colorFor(boolean red) {
		return red ? Color.green : Color.blue;
	}

	@Override
	public Iterator pointIterator(final ElementSequence point) {
		return ((Set) point.getProperty(TraceKeys.LABEL_KEY)).iterator();
	}

}
