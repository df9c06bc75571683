/*
 * String attribute that reports itself as not writable. execute ignores its string argument and
 * only passes this attribute to the visitor.
 */
package app.ui;

public class ReadOnlyString extends ExerciseNameAttribute {

	public ReadOnlyString(final int store, int restore, int handle, int step) {
		super(store, restore, handle, step);
	}

	public void execute(ParameterVisitor handler, String s) {
		handler.visit(this);
	}

	public boolean isWritable() {
		return false;
	}
	
   public String getTypeName()
    {
        return "String[Read-only]";
    }

}
