/*
 * Logs the maximum extent and maximum distance that PathSegmenter reports for the sequence to the
 * shared LogOverlay, as two text lines.
 */
package de.telnetec.strokes.hinter;

import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;
import app.ui.LogOverlay;
import app.ui.PathSegmenter;
import app.ui.SegmentList;

import java.awt.Graphics;

public class SegmentizerTxtHinter extends ElementRenderer {
    private static final String[] segmentKeys = {"Segments"};

    public void drawElement(Graphics gr, DrawContext dc, ElementSequence es) {
        LogOverlay rtd = LogOverlay.getInstance();
        SegmentList sl = PathSegmenter.getSegments(es);
        rtd.addLine("MaxPointDim = " + sl.getMaxExtent());

        rtd.addLine("MaxLineDev = " + sl.getMaxDist());
    }
}
