package app.ui;

/**
 * An attribute whose value is a text, such as a name or a file name. The inspector shows it in a
 * text field; subclasses narrow it (read-only texts, element references, scripts).
 */
public class ExerciseNameAttribute extends Undoable {

	public ExerciseNameAttribute(int left, int top, int right, int bottom) {
		super(left, top, right, bottom);
	}

	public ExerciseNameAttribute(int left, int top, int right, int bottom, boolean valueProducing) {
		super(left, top, right, bottom, valueProducing);
	}

	public void execute(ParameterVisitor visitor, String name) {
		visitor.visit(this);
	}

	/**
	 * Whether the text can be changed in the inspector.
	 */
	public boolean isWritable() {
		return true;
	}

	public String getTypeName() {
		return "String";
	}

	public String getDescription() {
		return getTypeName();
	}

	/**
	 * The value of a text attribute is the text, as the elements report it.
	 */
	public Value createValue(Object text) {
		return new TextValue((String) text);
	}
}
