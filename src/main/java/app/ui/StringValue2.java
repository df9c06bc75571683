/*
 * Holds a fixed text value for scripts, reported as type 13. It is never a list, zero or
 * undefined, and its formatted text and plain text are the same string.
 */
package app.ui;

public class StringValue2 extends ValueBase implements ScriptValue {
	
    public String format(AttributeContext ctx) {
		
		return toText();
	}

	public boolean isList() {
		
		return false;
	}

	private String value;

	public StringValue2(String z) {
		value = z;
	}

	/**
	 * Code 13 is the type that equalsValue checks for before it reads the other value's text.
	 */
	public int getType() {
		return 13;
	}

	public boolean isZero() {
		
		return false;
	}

	public boolean equalsValue(ScriptValue val) {
		
		if(val.getType() == 13) {
			String other = val.toText();
			return value.compareTo(other) < 0;
		}
		return false;
	}

	public String toText() {
		return value;
	}

	public ComplexList asList() {
		
		return null;
	}
	public ScriptValue negate() {
		
		return this;
	}
	public ScriptValue inverse() {
		
		return this;
	}
	public boolean isUndefined() {
		
		return false;
	}
}
