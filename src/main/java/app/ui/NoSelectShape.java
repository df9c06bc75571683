package app.ui;

/**
 * The name of an element (attribute code 0): a text that renames the element when set.
 */
public class NoSelectShape extends ExerciseNameAttribute {

	public NoSelectShape(int left, int top, int right, int bottom, boolean valueProducing) {
		super(left, top, right, bottom, valueProducing);
	}

	public void execute(ParameterVisitor visitor, String name) {
		visitor.visitNameAttribute(this);
	}

	public String getTypeName() {
		return "Name";
	}
}
