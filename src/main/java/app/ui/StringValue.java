/*
 * A script value holding a text string, reported as type 13. evaluate returns the node itself.
 * toText and format show the text raw, and toCanonicalString wraps it in double quotes.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class StringValue extends ScriptFunction implements ScriptValue {

	public String text3 = "";


	public String format(AttributeContext env) {
		return toText();
	}

	public StringValue(CindyScriptCompiler parser, String text) {
		super(null);	// the compiler is not passed to the superclass
		setText3(text);
	}

	public StringValue(CindyScriptCompiler parser) {
		super(parser);
	}

	public void setText3(String text) {
		this.text3 = text;
	}

	/**
	 * The text of a string node is its content.
	 */
	public void setText(String text) {
		setText3(text);
	}

	public int getType() {
		return 13;
	}

	public boolean isZero() {
		return false;
	}

	public boolean isList() {
		return false;
	}

	public boolean equalsValue(ScriptValue j) {
		if (j.getType() == 13) {

			String a = ((StringValue) j).text3;

			return (text3.compareTo(a) < 0);
		}

		return false;
	}

	public String toText() {
		return text3;
	}

	@Override
	public ScriptValue negate() {
		return this;
	}

	@Override
	public ScriptValue evaluate() {
		return this;
	}

	public String getTypeName() {
		return text3;
	}

	public ScriptValue inverse() {
		// The copy is built with the two-argument constructor, which gives the superclass null as
		// its compiler.
		return new StringValue(compiler, text3);
	}

	public String toCanonicalString() {
		// Inner quotes are not escaped, so the text a"b becomes "a"b".
		return "\"" + text3 + "\"";
	}
}
