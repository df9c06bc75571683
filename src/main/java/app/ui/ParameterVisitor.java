package app.ui;

/**
 * Visits the kinds of attributes (Undoable.execute calls the method for its own kind). The
 * inspector builds an editor per kind; the flow menu collects the values to offer.
 */
public interface ParameterVisitor {

	/** A yes/no attribute, shown under its name. */
	public void visit(BooleanParameter attribute, String name);

	/** A yes/no attribute whose two states have names of their own. */
	public void visit(LabeledShape attribute, String name);

	/** A whole number between a smallest and a largest value. */
	public void visit(RangedProperty attribute);

	/** A whole number between a smallest and a largest value, each value with a name. */
	public void visit(LabelElement attribute);

	/** A number between a smallest and a largest value. */
	public void visit(DoubleRangeParameter attribute);

	/** One of a fixed set of texts. */
	public void visit(EnumProperty attribute);

	/** A color of the color table, by its index. */
	public void visit(IndexedColorType attribute);

	/** A freely chosen color. */
	public void visit(ColorItem attribute);

	/** A text. */
	public void visit(ExerciseNameAttribute attribute);

	/** A text that can only be read. */
	public void visit(ReadOnlyString attribute);

	/** The name of an element. */
	public void visitNameAttribute(ExerciseNameAttribute attribute);

	/** An action, shown as a button. */
	public void visit(SelectionAttribute attribute);

	/** A freely chosen color (the name ColorItem calls). */
	public default void visitColor(ColorItem attribute) {
		visit(attribute);
	}

	/** A longer text (the name ElementNode calls); by default treated as a text. */
	public default void visitElement(ElementNode attribute) {
		visit((ExerciseNameAttribute) attribute);
	}
}
