/*
 * Logs coverage figures for the sequence to the shared LogOverlay: covered and window values from
 * CoverageFeature, then covered values from CoverageRatio.
 */
package de.telnetec.strokes.hinter;

import app.ui.CoverageFeature;
import app.ui.CoverageRatio;
import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;
import app.ui.LogOverlay;

import java.awt.Graphics;

public class PercentCoveredTxtH extends ElementRenderer {

    private static final String[] coveredKeys = { "%cov" };

    public void drawElement(Graphics gr, DrawContext dc, ElementSequence es) {
        CoverageFeature area = CoverageFeature.compute(es);
        LogOverlay rtd = LogOverlay.getInstance();
        rtd.addLabeledValue("%cov x", area.coveredX);
        rtd.addLabeledValue("%cov y", area.coveredY);
        rtd.addLabeledValue("%win x", area.windowX);
        rtd.addLabeledValue("%win y", area.windowY);

        CoverageRatio cov = CoverageRatio.compute(es);
        // These reuse the "%cov x" and "%cov y" labels written above; both pairs are added, the
        // CoverageFeature pair first.
        rtd.addLabeledValue("%cov x", cov.getCoveredX());
        rtd.addLabeledValue("%cov y", cov.getCoveredY());
    }
}
