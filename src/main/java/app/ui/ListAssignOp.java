/*
 * Script operator whose left operand may be a user function call (type 9). While the compiler,
 * taken as an EditorMode, is active, evaluating it hands the call's children to the function body
 * as its argument list. When the body is undefined, it instead removes the function by label from
 * the symbol table. The result is always the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;
import java.util.Vector;

public class ListAssignOp extends ArgumentFormula {

  public ListAssignOp(CindyScriptCompiler p) {
    super(p);
  }

  public ScriptValue evaluate() {
    if (((EditorMode) compiler).active) {
      if (args[0].getType() == 9) {
        UserFunctionCall oldL = (UserFunctionCall) (args[0]);
        ScriptNode old = oldL.getFunction().getBody();
        oldL.getFunction().setBody(old);
        if (!old.isUndefined()) {
          ArrayList newL = new ArrayList(oldL.getChildren().size());
          for (int i = 0; i < oldL.getChildren().size(); i++) {
            newL.add((ScriptNode) oldL.getChildren().get(i));
          }
          ((ArgumentFormula) old).setList(newL);

        } else {
          String l = oldL.getFunction().getLabel();
          compiler.symbolTable.removeFunction(l);
        }
      }
    }

    return NullValue.INSTANCE;
  }

  public Vector filter(Vector v) {

    if (args[0].isUndefined()) {
      return v;
    }
    if (args[1].isUndefined()) {
      return v;
    }

    ScriptNode rhs = args[1];

    if (args[0] instanceof CallStack) {
      v.remove(args[0]);
    }
    if (args[0].getType() == 9) {
      if (rhs instanceof ScriptNode) {
        Vector rhsV = new Vector();
        args[1].filter(rhsV);

        Vector lhs = ((UserFunctionCall) args[0]).getChildren();

        // The call's own children are dropped from the right side's dependencies, and the rest are
        // merged into v without duplicates.
        rhsV.removeAll(lhs);

        for (int i = 0; i < rhsV.size(); i++) {
          Object o = rhsV.elementAt(i);
          if (!v.contains(o))
            v.add(o);
        }
      }
    }
    return v;

  }

  public String toCanonicalString() {
    return ".....";
  }
}
