/*
 * Writes one LogOverlay line per analyzer, pairing the analyzer's name with its confidence, each
 * time a sequence is drawn. The analyzers come either from the array given at construction or, for
 * the ScribbleTool constructor, from the tool's selection read at draw time.
 */
package de.telnetec.strokes.hinter;

import app.ui.DrawContext;
import app.ui.ElementRenderer;
import app.ui.ElementSequence;
import app.ui.LogOverlay;
import app.ui.ScribbleTool;

import de.telnetec.strokes.Analyzer;

import java.awt.Graphics;
import java.util.Vector;

public class AnalyzerConfidenceH extends ElementRenderer {
	private ScribbleTool manager;
	private Vector analyzers;
	
	public AnalyzerConfidenceH(ScribbleTool m) {
		manager = m;
	}
	public AnalyzerConfidenceH(Analyzer[] selectedAnalyzers) {
		analyzers = new Vector();
		for (int i = 0; i < selectedAnalyzers.length; i++) {
			Analyzer analyzer = selectedAnalyzers[i];
			analyzers.add(analyzer);
		}
	}
	
	public void drawElement(Graphics graphics, DrawContext drawContext, ElementSequence elements) {
		Vector list;
		// The ScribbleTool constructor leaves analyzers null, so a fixed array always takes
		// precedence and the manager is consulted only when none was given.
		if (analyzers != null)
			list = analyzers;
		else
			list = manager.getSelected();
		
		for (int j = 0; j < list.size(); j++) {
			Analyzer analyzer = (Analyzer) list.get(j);
			LogOverlay rtd = LogOverlay.getInstance();
			rtd.addLine(analyzer.getName() + ": " + analyzer.getConfidence());
		}
	}
}
