/*
 * Supplies another scribble tool setup as fixed arrays of analyzers and hinters, each with a flag
 * array matched by position. Unlike ScribbleD, all twelve analyzers are enabled, and the
 * confidence hinter is given the analyzer array rather than the tool. The getters return the
 * arrays themselves.
 */
package de.telnetec.strokes;

import app.ui.DrawableElement2;
import app.ui.FreeMassWithVelocityStroke;
import app.ui.InspectorTool;
import app.ui.LogOverlay;
import app.ui.MenuTool;
import app.ui.OffsetTraceHinter;
import app.ui.ParallelAnalyzer;
import app.ui.PointStroke;
import app.ui.RedoButton;
import app.ui.RubberBandStroke;
import app.ui.ScribbleTool;
import app.ui.SegmentAnalyzer;
import app.ui.SegmentStrokeElement;
import app.ui.SelectMode;
import app.ui.SunTool;
import app.ui.UndoPanel;

import de.telnetec.strokes.hinter.AnalyzerConfidenceH;
import de.telnetec.strokes.hinter.AreaHinter;
import de.telnetec.strokes.hinter.CenterHinter;
import de.telnetec.strokes.hinter.SegmentsHinter;
import de.telnetec.strokes.hinter.ZebraTraceHinter;

public class ScribbleP extends ScribbleTool {

    private Analyzer[] analyzers4 = {
        new SegmentAnalyzer(),
        new UndoPanel(),
        new RedoButton(),
        new SelectMode(),
        new InspectorTool(),
        new MenuTool(),
        new FreeMassWithVelocityStroke(),
        new ParallelAnalyzer(),
        new SunTool(),
        new SegmentStrokeElement(),
        new RubberBandStroke(),
        new PointStroke(),
    };



    /**
     * Must stay in the same order and length as analyzers4; here every analyzer starts enabled.
     */
    private boolean[] analyzerEnabled = {
        true,   // segment
        true,   //undo
        true,   // redo
        true,   // select mode
        true,   // inspector
        true,   // menu
        true,  // mass
        true,   // parallel
        true,   // sun
        true,   // segment strokes
        true,   // rubber band
        true,   // point
    };

    /**
     * Built from analyzers4, so it relies on that field being set first; field initializers run in
     * textual order, which is why this declaration follows the array.
     */
    private DrawableElement2 confidenceHinter = new AnalyzerConfidenceH(analyzers4);

    private DrawableElement2[] hinters = {
        new AreaHinter(),
        new ZebraTraceHinter(),
        new CenterHinter(),
        new SegmentsHinter(),
        new OffsetTraceHinter(),
        confidenceHinter,
        LogOverlay.getInstance(),
    };

    /**
     * Seven flags matching hinters by position; only the zebra trace starts visible.
     */
    private boolean[] hinterEnabled = {
        false, // area
        true, // trace
        false, // center
        false, // segments
        false, // offset trace
        false, // analyzer confidence
        false, // log overlay
    };

    public Analyzer[] getAnalyzers() {
        return analyzers4;
    }

    public boolean[] getEnabledFlags() {
        return analyzerEnabled;
    }

    public DrawableElement2[] getElementsList() {
        return hinters;
    }

    public boolean[] getDefaultFlags() {
        return hinterEnabled;
    }

}
