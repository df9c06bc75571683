/*
 * Binary script function whose merge returns Arithmetic.max of the two typed values; as a
 * ValueSink its setEnabled does nothing.
 */
package app.geometry;

import app.ui.BinaryFunction2;
import app.ui.Expression;
import app.ui.TypedValue;
import app.ui.ValueSink;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class MergeFunction extends BinaryFunction2 implements
		ValueSink
{

	public MergeFunction(CindyScriptCompiler script)
	{
		super(script);
	}

	public TypedValue merge(TypedValue def, TypedValue value)
	{
		// Merging keeps the larger of def and value.
		return Arithmetic.max(def, value);
	}

	public void setEnabled(boolean b)
	{
	}
}
