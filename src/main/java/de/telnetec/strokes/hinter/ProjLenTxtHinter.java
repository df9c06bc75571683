/*
 * Logs the sequence's "projOverall" property (its linear, East and West values) plus the
 * sequence's duration to the shared LogOverlay.
 */
package de.telnetec.strokes.hinter;

import app.ui.ButtonState;
import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;
import app.ui.LogOverlay;

import java.awt.Graphics;

public class ProjLenTxtHinter extends ElementRenderer {
	private static final String[] projKeys = { "proj" };

	public void drawElement(Graphics gr, DrawContext dc, ElementSequence es) {
		LogOverlay vals = LogOverlay.getInstance();
		ButtonState pl = (ButtonState) es.getProperty("projOverall");
		vals.addLine("linear: " + pl.getLinear());
		vals.addLabeledValue("East: ", pl.getEast());
		vals.addLabeledValue("West: ", pl.getWest());
		// Duration is the last timestamp minus the first, in the sequence's own time unit.
		vals.addLabeledValue("Time: ", es.lastTime() - es.firstTime());
	}
}
