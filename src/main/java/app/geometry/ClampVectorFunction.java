/*
 * Script function that reads its first argument: for type 2 it returns a list of three complex
 * numbers, the real part clamped to [0, 1] followed by two zeros; for any other type it calls
 * failIfArgumentMissing and returns NullValue.INSTANCE.
 */
package app.geometry;

import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.ComplexList;
import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ClampVectorFunction extends ScriptFunction
{

	public ClampVectorFunction(CindyScriptCompiler script)
	{
		super(script);
	}

	public ScriptValue evaluate()
	{
		Expression arg = args[0].evaluate();
		if (arg.getType() == 2)
		{
			ComplexList finalResult = new ComplexList();
			// Clamped as max(0, min(1, real)): 1.7 gives 1 and -0.3 gives 0, while the imaginary
			// part is dropped.
			finalResult.add(new Complex(Math.max(0, Math
					.min(1, ((Complex) arg).real)), 0));
			finalResult.add(new Complex(0));
			finalResult.add(new Complex(0));
			return finalResult;
		}
		else
		{
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
	}
}
