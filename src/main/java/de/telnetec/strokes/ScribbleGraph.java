/*
 * Scribble tool variant whose analyzers and hinter depend on the GraphAlgorithm currently selected
 * in the dispatcher. Both lists are built on first request and then cached, so an algorithm must
 * be selected before either getter is first called.
 */
package de.telnetec.strokes;

import app.ui.ArcAnalyzer;
import app.ui.DrawableElement2;
import app.ui.GraphAlgorithm;
import app.ui.InspectorTool;
import app.ui.LineTool;
import app.ui.MenuTool;
import app.ui.ScribbleTool;
import app.ui.SelectMode;

import de.telnetec.strokes.hinter.RedLineHinter;

public class ScribbleGraph extends ScribbleTool {

    // created lazily, since the line tool needs the algorithm
    private Analyzer[] analyzers3;

    /**
     * Matches the five analyzers built in getAnalyzers by position.
     */
    private boolean[] analyzerEnabled = {
        true,   // select mode
        true,   // arc
        true,   // line
        true,   // menu
        true,   // inspector
    };

    private DrawableElement2[] hinters;

    private boolean[] hinterEnabled = {
        true, // red line hinter
    };


    public static String[] legalParameters() {
        return null;
    }

    /**
     * Throws IllegalStateException when no algorithm is selected; otherwise it builds the five
     * analyzers once, so a later change of algorithm does not reach the cached LineTool.
     */
    public Analyzer[] getAnalyzers() {
        requireAlgorithm();
        if (analyzers3 == null) {
            analyzers3 = new Analyzer[] {
                new SelectMode(),
                new ArcAnalyzer(new int[]{5}),
                new LineTool(getAlgorithm()),
                new MenuTool(),
                new InspectorTool(),
            };
        }
        return analyzers3;

    }

    private void requireAlgorithm() {
        if (getAlgorithm() == null) {
            throw new IllegalStateException("need to call setAlg() first");
        }
    }

    public boolean[] getEnabledFlags() {
        return analyzerEnabled;
    }


    /**
     * The red line hinter takes the algorithm's edge colour at the first call and keeps that
     * colour afterwards.
     */
    public DrawableElement2[] getElementsList() {
        requireAlgorithm();
        if (hinters == null) {
            RedLineHinter h = new RedLineHinter();
            h.setLineColor(getAlgorithm().getEdgeColor());
            hinters = new DrawableElement2[] {h};
        }
        return hinters;
    }

    public boolean[] getDefaultFlags() {
        return hinterEnabled;
    }

    public GraphAlgorithm getAlgorithm() {
        return dispatcher.getSelectedObjectValue();
    }

}
