/*
 * An undoable item whose execute passes itself to the visitor's visitColor and ignores the string
 * argument.
 */
package app.ui;

public class ColorItem extends Undoable {

	public ColorItem(int top, int bottom, int state, int image) {
		super(top, bottom, state, image);
	}

	public void execute(ParameterVisitor av, String arg) {
		av.visitColor(this);
	}

	public String getDescription() {
		return "Color";
	}

}
