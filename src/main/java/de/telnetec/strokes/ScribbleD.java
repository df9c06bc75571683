/*
 * Configures a scribble tool variant through four fixed arrays: the stroke analyzers, their
 * enabled flags, the drawable hinters and their default visibility flags. Each flag array is
 * matched to its element array by position, so both sides must keep the same order and length. The
 * getters hand out the arrays themselves, so a caller that edits an entry changes this tool's
 * setup.
 */
package de.telnetec.strokes;

import app.ui.ArrowStroke;
import app.ui.CircleMode;
import app.ui.ColoredTraceHinter;
import app.ui.DrawableElement2;
import app.ui.DummyAnalyzer;
import app.ui.InspectorTool;
import app.ui.LineAnalyzer;
import app.ui.LogOverlay;
import app.ui.MenuTool;
import app.ui.OffsetTraceHinter;
import app.ui.PolyLineStroke;
import app.ui.RedoButton;
import app.ui.ScribbleTool;
import app.ui.SegmentAnalyzer;
import app.ui.SelectMode;
import app.ui.UndoPanel;
import app.ui.ArcAnalyzer;

import de.telnetec.strokes.hinter.AnalyzerConfidenceH;
import de.telnetec.strokes.hinter.AreaHinter;
import de.telnetec.strokes.hinter.CenterDistTextHinter;
import de.telnetec.strokes.hinter.CenterHinter;
import de.telnetec.strokes.hinter.LineIntHinter;
import de.telnetec.strokes.hinter.PercentCoveredTxtH;
import de.telnetec.strokes.hinter.ProjLenTxtHinter;
import de.telnetec.strokes.hinter.RedLineHinter;
import de.telnetec.strokes.hinter.SegmentizerTxtHinter;
import de.telnetec.strokes.hinter.SegmentsHinter;
import de.telnetec.strokes.hinter.ZebraTraceHinter;

public class ScribbleD extends ScribbleTool {

    /**
     * Twelve analyzers; the entry at position i pairs with analyzerEnabled[i].
     */
    private Analyzer[] analyzers2 = {
        new SelectMode(),
        new ArcAnalyzer(),
        new LineAnalyzer(),
        new CircleMode(),
        new UndoPanel(),
        new RedoButton(),
        new DummyAnalyzer(),
        new PolyLineStroke(),
        new SegmentAnalyzer(),
        new ArrowStroke(),
        new MenuTool(),
        new InspectorTool(),
    };



    /**
     * Parallel to analyzers2, so adding, removing or reordering an analyzer needs the same change
     * here, or a flag will apply to the wrong analyzer. Dummy and arrow start disabled.
     */
    private boolean[] analyzerEnabled = {
        true,   // select mode
        true,   // arc
        true,   // line
        true,   // circle
        true,   //undo
        true,   // redo
        false,  // dummy
        true,   // polyline
        true,  // segment
        false,  // arrow
        true,   // menu
        true,   // inspector
    };

    /**
     * Given this tool instance, and kept as a field so the same object can be placed into the
     * hinter list below.
     */
    private DrawableElement2 confidenceHinter = new AnalyzerConfidenceH(this);

    private DrawableElement2[] hinters = {
        new AreaHinter(),
        new ZebraTraceHinter(),
        new ColoredTraceHinter(),
        new LineIntHinter(),
        new CenterHinter(),
        new ProjLenTxtHinter(),
        new CenterDistTextHinter(),
        new PercentCoveredTxtH(),
        new SegmentsHinter(),
        new OffsetTraceHinter(),
        new RedLineHinter(),
        confidenceHinter,
        LogOverlay.getInstance(),
        new SegmentizerTxtHinter(),
    };

    /**
     * Fourteen entries matching hinters by position; by default only the zebra trace is shown.
     */
    private boolean[] hinterEnabled = {
        false, // area
        true, // trace
        false, // colored trace
        false, // line intersection
        false, // center
        false, // projected length
        false, // center distance
        false, // percent coverage
        false, // segments
        false, // offset trace
        false, // red line hinter
        false, // analyzer confidence
        false, // log overlay
        false, // segmentizer hinter
    };

    public Analyzer[] getAnalyzers() {
        return analyzers2;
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
