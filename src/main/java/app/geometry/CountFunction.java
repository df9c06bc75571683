package app.geometry;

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

	public Value evaluate()
	{
		if (args[0].isUndefined())
			return ScriptConstants.INSTANCE;
		Expression listArg = args[0].evaluate().getEmptyList();
		Expression arg = args[0].evaluate();
		// Type 13 is a string and counts its characters; type 14 is a list and counts its entries.
		// Anything else reports a missing argument.
		if (arg.getType()==13)
		{
			StringValue av2 = (StringValue) arg;
			
			
			Complex finalResult = resultComplex();
			finalResult.setReal(av2.text3.length());
			return finalResult;
		}
		if (listArg.getType() == 14)
		{
			ArrayList arr = (ComplexList) listArg;
			Complex finalResult = resultComplex();
			finalResult.setReal(arr.size());
			return finalResult;
		}
		else
		{
			failIfArgumentMissing();
			return ScriptConstants.INSTANCE;
		}
	}

}
