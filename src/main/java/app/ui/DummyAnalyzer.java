/*
 * Analyzer stub that always reports zero confidence, does nothing on apply, draws no feedback, and
 * builds its name and offered actions from the fixed type id 11.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Graphics2D;

/**
 * Analyzer that never reports any confidence.
 */
public class DummyAnalyzer extends AbstractAnalyzer {

	private int typeId = 11;

	public int getConfidence() {
		return 0;
	}
	
	public Labeled[] getActions() {
		return new Labeled[] { new ModeAnalyzer(typeId), new TraversedObjsDistiller() };
	}
	
	public String getName() {
		return "FakeAnalyzer" + typeId;
	}
	
	public void apply(Dispatcher d, DrawContext dc) {
		// does nothing
	}
	
	public void drawFeedback(Graphics2D g, int x, int y, int w, int h) {
		// draws nothing
	}
	
	public int getOrder() {
		return 131;
	}

}
