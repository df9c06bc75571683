package app.ui;

/**
 * A yes/no attribute whose two states have names of their own, looked up as
 * "inspector.LABEL.true" and "inspector.LABEL.false".
 */
public class LabeledShape extends BooleanParameter {

	private final String label;

	public LabeledShape(int type, int from, int to, int siblings, String label, boolean reverse) {
		super(type, from, to, siblings, reverse);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The localized name of one state.
	 */
	public String getStateName(boolean state) {
		return Localizer.lookup("inspector." + label + "." + state);
	}

	public void execute(ParameterVisitor visitor, String name) {
		visitor.visit(this, name);
	}

	public String getDescription() {
		return "NamedBoolean[" + label + "]";
	}
}
