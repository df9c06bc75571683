package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class FilterList extends ArgumentFormula
{
  public FilterList(CindyScriptCompiler compiler)
  {
    super(compiler);
  }

  /**
   * Each element is bound in a pushed scope and kept only when the condition gives a true type 1
   * value; any other result drops it. An interrupt still pops the scope and returns the elements
   * kept so far.
   */
  public ScriptValue evaluate()
  {
    if (arguments[0].isUndefined() || arguments[1].isUndefined())
    {
      return ScriptConstants.UNDEFINED;
    }
    ScriptValue listCandidate = arguments[0].evaluate();
    TypedValue value = listCandidate.asList();
    if (value.getType() == 14)
    {
      ComplexList list = (ComplexList) value;
      ComplexList result = createList();
      ScriptNode.scopeOf(context.namespace).pushScope();
      for (int i = 0; i < list.size(); i++)
      {
        if (isInterrupted())
        {
          break;
        }

        ScriptValue elem = (ScriptValue) list.get(i);
        ScriptNode.scopeOf(context.namespace).bind(elem);
        TypedValue condition = arguments[1].evaluate();
        if (condition.getType() == 1 && ((BoolValue) condition).value)
        {
          result.add(elem);
        }
      }
      ScriptNode.scopeOf(context.namespace).popScope();
      return result;
    }
    else
    {
      reportError();
      return ScriptConstants.UNDEFINED;
    }
  }
}
