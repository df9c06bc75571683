/*
 * Script function that returns a count as a complex number with only the real part set. A type-13
 * string gives its text length, and otherwise a list form of type 14 gives its size. An undefined
 * argument returns NullValue.INSTANCE before any evaluation, and other types go through
 * failIfArgumentMissing.
 */
package app.geometry;

import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.ComplexList;
import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.StringValue;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.util.ArrayList;

public class CountFunction extends ScriptFunction
{

	public CountFunction(CindyScriptCompiler script)
	{
		super(script);
	}

	public ScriptValue evaluate()
	{
		if (args[0].isUndefined())
			return NullValue.INSTANCE;
		Expression listArg = args[0].evaluate().asList();
		Expression arg = args[0].evaluate();
		// The string test runs first, so a type-13 argument is counted by characters and the list
		// branch is not reached for it.
		if (arg.getType()==13)
		{
			StringValue av2 = (StringValue) arg;
			
			
			Complex finalResult = newComplex();
			finalResult.setReal(av2.text3.length());
			return finalResult;
		}
		if (listArg.getType() == 14)
		{
			ArrayList arr = (ComplexList) listArg;
			Complex finalResult = newComplex();
			finalResult.setReal(arr.size());
			return finalResult;
		}
		else
		{
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
	}

}
