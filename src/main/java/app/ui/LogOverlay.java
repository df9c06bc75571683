/*
 * Keeps one shared instance that buffers text lines and the widest line width until
 * drawElementOverlay paints them in the view's lower right corner and then clears them.
 */
package app.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

/**
 * Collects lines of text and draws them as an overlay in the lower right
 * corner of a view. The lines are cleared after each drawing.
 *
 */
public class LogOverlay extends ElementRenderer {

	private static LogOverlay instance = new LogOverlay();

	public static LogOverlay getInstance() {
		return instance;
	}

	private
	LogOverlay() {
		// This is a singleton
	}

	private static FontMetrics ftm = Fonts.textMetrics;

	private int lineCount;
	private int maxWidth;

	private StringBuffer lineBuffer = new StringBuffer();
	private Vector lines = new Vector();
	
	public void addLine(String val) {
		// Completes the pending buffer, which addLabeledValue has already filled with its label;
		// for label "r" and value 1.23456 the line is "r: 1.235".
		lineBuffer.append(val);
		String line = lineBuffer.toString();
		lines.add(line);
		if (ftm.stringWidth(line) > maxWidth) {
			maxWidth = ftm.stringWidth(line);
		}
		lineCount++;
		lineBuffer = new StringBuffer();
	}

	private DecimalFormat df = new DecimalFormat("#0.###");

	public void addLabeledValue(String label, double value) {
		lineBuffer.append(label);
		lineBuffer.append(": ");
		addLine(df.format(value));
	}

	public void clear() {
		lines = new Vector();
		lineCount = 0;
		maxWidth = 0;
	}

	private static final Color textColor = new Color(20,30,20);
	private static final Color backgroundColor = new Color(70,190,70, 30);

	@Override
	public void drawElementOverlay(Graphics2D graphics, DrawContext view, ElementSequence context) {
		int lineHeight = Fonts.textAscent+Fonts.textDescent;
		int extraHeight = lineHeight*lineCount;
		int locx = view.getWidth()-maxWidth-4;
		int locy = view.getHeight()-extraHeight-4;

		graphics.setColor(backgroundColor);
		graphics.fillRect(locx, locy,  maxWidth+2, view.getHeight()+2);
		graphics.setFont(Fonts.textFont);
		graphics.setColor(textColor);
		for (Iterator i = lines.iterator(); i.hasNext();) {
			String line = (String) i.next();
			// Each string is drawn on its baseline, one ascent below the top of its line.
			graphics.drawString(line, locx, locy+ftm.getAscent());
			locy += lineHeight;
		}
		clear();
	}

}
