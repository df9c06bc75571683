package app.geometry;

import app.ui.Expression;
import app.ui.ValueSink;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class MergeFunction extends BinaryFunction2 implements
		ValueSink
{

	public MergeFunction(CindyScriptCompiler script)
	{
		super(script);
	}

	public Expression mergeValues(Expression def, Expression value)
	{
		// Merging applies Arithmetic.round with def first and value second.
		return Arithmetic.round(def, value);
	}

	/**
	 * Enabling has no effect.
	 */
	public void setEnabled(boolean b)
	{
	}
}
