/*
 * Folds a script list from left to right into one value. evaluate evaluates the first argument as
 * a list and seeds the result with the inverse of the first item. It then combines that result
 * with each later item through merge, mergeNumbers or mergeStrings, chosen by the type codes of
 * both operands. The merge hooks return NullValue here, so subclasses supply the real combination.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public abstract class AbstractFoldFunction extends ArgumentFormula {

  public AbstractFoldFunction(CindyScriptCompiler opt) {
    super(opt);
  }

  /**
   * Called when both operands are lists; the default yields NullValue.
   */
  public TypedValue merge(TypedValue op1, TypedValue op2) {
    return NullValue.INSTANCE;
  }

  public ScriptValue mergeNumbers(BoolValue op1, BoolValue op2) {
    return NullValue.INSTANCE;
  }

  public ScriptValue mergeStrings(StringValue op1, StringValue op2) {
    return NullValue.INSTANCE;
  }

  public ScriptValue result5;
  public ScriptNode resultWrapper;
  public ScriptNode builder;

  /**
   * Must run before getItem, which reads all three fields set here.
   */
  public void prepare() {
    result5 = args[0].evaluate().asList();

    resultWrapper = NullValue.INSTANCE;

    builder = compiler.symbolTable.hashVariable;
  }

  public ScriptValue getItem(int i) {

    ComplexList list = (ComplexList) result5;

    ScriptValue item;
    if (resultWrapper.isUndefined()) {
       item = (ScriptValue) list.get(i);
    } else {
      // The item is written to the top frame of the call stack so that evaluating the wrapper sees
      // it as its input.
      ScriptValue m = (ScriptValue) list.get(i);
      ((CallStack) builder).setTopCopy(m);
      item = resultWrapper.evaluate();
    }
    
    return ScriptNode.unwrapElement(item);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined() || isAborted())
      return NullValue.INSTANCE;

    prepare();

    // only lists can be folded
    if (result5.getType() == 14) {
      if (!builder.isUndefined() && !(builder instanceof CallStack)) {
        builder = compiler.symbolTable.hashVariable;
        failIfArgumentMissing();
      }

      // This push and the pop after the loop bracket the frame that getItem overwrites for each
      // item.
      if (!resultWrapper.isUndefined())
        ((CallStack) builder).push();

      ComplexList list = (ComplexList) result5;

      ScriptValue accumulated;

      // An empty list yields NullValue, and a one-item list yields the inverse of that item.
      if (list.size() > 0) {
        ScriptValue op1 = getItem(0);
        if (op1.isUndefined()) {
          accumulated = NullValue.INSTANCE;
        } else {
          accumulated = op1.inverse();
        }
      } else {
        accumulated = NullValue.INSTANCE;
      }

      // For lists [a, b, c] the result is merge(merge(inverse of a, b), c). A pair with mismatched
      // or other types leaves the accumulated value unchanged.
      for (int i = 1; i < list.size(); i++) {

        ScriptValue op1 = getItem(i);

        if (op1.isList() && accumulated.isList()) {
          accumulated = (ScriptValue) merge(accumulated, op1);
        } else if (op1.getType() == 1 && accumulated.getType() == 1) {
          accumulated = mergeNumbers((BoolValue) accumulated, (BoolValue) op1);
        } else if (op1.getType() == 13 && accumulated.getType() == 13) {
          accumulated = mergeStrings((StringValue) accumulated, (StringValue) op1);
        }

      }

      if (!resultWrapper.isUndefined())
        ((CallStack) builder).pop();

      return accumulated;
    } else {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }

  }

}
