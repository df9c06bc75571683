/*
 * Scores a gesture as an undo and performs one undo in apply. The score is zero unless the
 * dispatcher's history can undo, the overall projection state is valid and coverage reaches the
 * minimum. Otherwise it adds a duration part and a projection bonus. The four tuning fields are
 * read and written by script through the attribute keys 156, 157, 158 and 160, and all other keys
 * go to the superclass.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public class UndoPanel extends AbstractAnalyzer {

	// time: min..max point for cost interpolation
	// -> scores between 0..1 for duration between min..max
	private double minScore = 120;

	private double maxScore = 350;

	// projection threshold for awarding additional points
	// -> scores between 0..1 for projection between thres..1
	private double threshold = 0.85;

	// base score for time < min
	private int baseCount = 60;

	// bonus score for projScore > thres
	private int bonusCount = 90;

	// minimum coverage required for any score
	private double minCoverage = 0.07;

	/**
	 * Set by init, and isEnabled reads its history.
	 */
	public Dispatcher dispatcher;

	// Attributes
	public static Undoable SCORE_ATTR = new RangedProperty(10, 1, 1,
			156, 50, 300);
	public static Undoable MAX_ATTR = new RangedProperty(10, 1, 2, 157,
			150, 600);
	public static Undoable THRESHOLD_ATTR = new DoubleRangeParameter(
			10, 1, 3, 158, 0.7, 0.95);
	public static Undoable COVERAGE_ATTR = new RangedProperty(10, 1, 4,
			160, 5, 40);

	public static Vector ATTRIBUTES = new Vector();
	static {
		ATTRIBUTES.addAll(AbstractAnalyzer.dispatchers);
		ATTRIBUTES.add(SCORE_ATTR);
		ATTRIBUTES.add(MAX_ATTR);
		ATTRIBUTES.add(THRESHOLD_ATTR);
		ATTRIBUTES.add(COVERAGE_ATTR);
	}

	public Vector getAttributeList() {
		return ATTRIBUTES;
	}

	public Object evaluateWith(Undoable attr, AttributeContext ac)
			throws UnsupportedAttributeException {
		switch (attr.getBottom()) {
		case 156:
			return new Integer((int) minScore);
		case 157:
			return new Integer((int) maxScore);
		case 158:
			return new Double(threshold);

		case 160:
			// Coverage is stored as a fraction but exposed as a whole percent, so 0.07 is returned
			// as 7.
			return new Integer((int) Math.round(minCoverage * 100.));
		default:
			return super.evaluateWith(attr, ac);
		}
	}

	public void runWith(Undoable attr, Value v) throws CinderellaException,
			UnsupportedAttributeException {
		switch (attr.getBottom()) {
		case 156:
			minScore = v.asInt();
			break;
		case 157:
			maxScore = v.asInt();
			break;
		case 158:
			threshold = v.asDouble();
			break;
		case 160:
			// A percent of 7 is stored as 0.07.
			minCoverage = v.asInt() / 100.;
			break;
		default:
			super.runWith(attr, v);
		}
	}

	/**
	 * The maximum is 150, which is the base count plus the bonus count. For example, with the
	 * defaults, a duration of 235 gives 60 * (1 - 115/230) = 30, and a projection score of 0.925
	 * gives an offset of 0.5 and a bonus of 45, for a total of 75. Each compound addition
	 * truncates its double to an int.
	 */
	public int getConfidence() {
		if (!isEnabled())
			return 0;
		ElementSequence s = owner.getSegments();
		ButtonState c = (ButtonState) s
				.getProperty("projOverall");
		if (!c.isValid())
			return 0;
		double cov = ((CoverageRatio) s.getProperty("%cov")).value;
		if (cov < minCoverage)
			return 0;
		int score = 0;
		long time = s.duration();
		// Durations at or above maxScore add nothing from time, and durations at or below minScore
		// get the full base count.
		if (time < maxScore) {
			if (time > minScore)
				score += baseCount * (1 - (time - minScore)
						/ (maxScore - minScore));
			else
				score += baseCount;
		}

		double p = scoreOf(c);
		if (p > threshold) {
			double offset = (p - threshold) / (1 - threshold);
			score += bonusCount * offset;
		}

		return score;
	}

	/**
	 * init must run first. Scoring is active only while there is a step to undo, and apply undoes
	 * it, as the redo gesture redoes one.
	 */
	public boolean isEnabled() {
		return dispatcher.history.canUndo();
	}

	public double scoreOf(ButtonState c) {
		return (c.getScore());
	}

	private final static Labeled PLUGINS[] = new Labeled[] {
			new ProjectionTool(), new OverallLabel() };

	public void drawFeedback(Graphics2D g, int i, int j, int width, int height) {
		g.setColor(Color.black);
		int y = 22;
		// Draws the label at a fixed baseline of 22, and the j, width and height arguments are not
		// used.
		g.drawString("undo", i + 2, y);
	}

	public void apply(Dispatcher dispatcher, DrawContext context) {
		dispatcher.history.undo();
	}

	public Labeled[] getActions() {
		return PLUGINS;
	}

	public void init(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public int getOrder() {
		return 145;
	}

}
