/*
 * Keeps the elements of the first argument's list for which the second argument evaluates to
 * boolean true. A variable scope is pushed, and each element is set as its top value before the
 * condition runs. The scope is popped after the loop, also when an abort stops it early.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class FilterList extends ArgumentFormula
{
  public FilterList(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  public ScriptValue evaluate()
  {
    if (args[0].isUndefined() || args[1].isUndefined())
    {
      return NullValue.INSTANCE;
    }
    ScriptValue listCandidate = args[0].evaluate();
    TypedValue value = listCandidate.asList();
    if (value.getType() == 14)
    {
      ComplexList list = (ComplexList) value;
      ComplexList result = newList();
      compiler.symbolTable.hashVariable.push();
      for (int i = 0; i < list.size(); i++)
      {
        if (isAborted())
        {
          break;
        }

        ScriptValue elem = (ScriptValue) list.get(i);
        compiler.symbolTable.hashVariable.setTopCopy(elem);
        TypedValue condition = args[1].evaluate();
        // A condition of any other type, or false, drops the element.
        if (condition.getType() == 1 && ((BoolValue) condition).value)
        {
          result.add(elem);
        }
      }
      compiler.symbolTable.hashVariable.pop();
      return result;
    }
    else
    {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
  }
}
