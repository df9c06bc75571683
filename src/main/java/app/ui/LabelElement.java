package app.ui;

/**
 * A whole number between a smallest and a largest value where every value has a name of its
 * own, such as the clipping of a line. The name of value v is looked up as
 * "inspector.LABEL.v".
 */
public class LabelElement extends RangedProperty {

	private final String label;

	public LabelElement(int x0, int y0, int x1, int y1, int minValue, int maxValue, String label, boolean unique) {
		super(x0, y0, x1, y1, minValue, maxValue, unique);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The localized name of one value.
	 */
	public String getValueName(int value) {
		return Localizer.lookup("inspector." + label + "." + value);
	}

	public void execute(ParameterVisitor visitor, String name) {
		visitor.visit(this);
	}

	public String getDescription() {
		return "NamedRange[" + label + "," + getMin() + "," + getMax() + "]";
	}
}
