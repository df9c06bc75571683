/*
 * Parameter type for indexed colours that passes itself to a ParameterVisitor on execute, wraps an
 * Integer into an IndexedColorValue, and formats values as their integer text.
 */
package app.ui;

public class IndexedColorType extends Undoable {

	public IndexedColorType( int major, int minor, int bottom, int phys ) {
		super( major, minor, bottom, phys );
	}

	public IndexedColorType( int major, int minor, int bottom, int phys,
			boolean storeChange ) {

		super( major, minor, bottom, phys, storeChange );
	}

	public void execute( ParameterVisitor p, String message ) {
		p.visit( this );
	}

	public Value createValue( Object o ) {
		return new IndexedColorValue( ( Integer ) o );
	}

	public String formatValue( Value value ) {
		// A value that cannot be read as an int is shown as "<error>" rather than letting the
		// exception escape.
		try {
			return "" + value.asInt();
		} catch( CinderellaException e ) {
			return "<error>";
		}
	}

	public String getDescription() {
		return "IndexedColor";
	}

}
