/*
 * Logs the minimum, maximum and average statistics that CenterTracker computes for the sequence to
 * the shared LogOverlay.
 */
package de.telnetec.strokes.hinter;

import app.ui.CenterTracker;
import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;
import app.ui.LogOverlay;

import java.awt.Graphics;

public class CenterDistTextHinter extends ElementRenderer{
	private static String[] centerKeys = { "Center" };
	
	public void drawElement(Graphics gr, DrawContext dc, ElementSequence es) {
        LogOverlay rtd = LogOverlay.getInstance();
		CenterTracker.Stats ct = CenterTracker.compute( es );
		// Each statistic passes through Math.sqrt before logging, so a stored minimum of 25
		// appears as min_ds 5.
		rtd.addLabeledValue("min_ds", Math.sqrt(ct.minimum));
        rtd.addLabeledValue("max_ds", Math.sqrt(ct.maximum));
        rtd.addLabeledValue("avg_ds", Math.sqrt(ct.average));
	}
}
