/*
 * Script variable whose value lives in a stack of frames, so a loop or call can give it a new
 * binding and later restore the old one. push reuses frame nodes kept above the current depth or
 * adds new ones, pop only lowers the depth, and top gives the current frame or the variable itself
 * when no frame is open. evaluate reads that frame's result, falls back at depth -1 to a kernel
 * element of the same name, and counts nested evaluations in callCount to stop runaway recursion.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class CallStack extends ArgumentFormula {

  public Vector stack = new Vector();
  public int depth = -1;
  public boolean active = true;

  public CallStack(CindyScriptCompiler asd) {
    super(asd);
  }

  public int getType() {
    return 8;
  }

  public ScriptNode push() {
    ScriptNode z;
    // Frames above depth stay in the vector after pop and are reused; for example, size 2 and
    // depth 0 reuses element 1.
    if (stack.size() > depth + 1) {
      depth++;
      z = (ScriptNode) stack.elementAt(depth);
    } else {
      z = new ScriptNode(compiler);
      stack.addElement(z);
      depth++;
    }
    z.setText(text);
    return z;
  }

  public ScriptNode pop() {
    if (depth > -1) {
      depth--;
    }
    return NullValue.INSTANCE;
  }

  public ScriptNode top() {
    ScriptNode r = NullValue.INSTANCE;
    if (depth > -1) {
      r = (ScriptNode) stack.elementAt(depth);
    }
    // With no open frame the variable itself holds the value, so setTop and reset then write to
    // it.
    if (!r.isUndefined()) {
      return r;
    }
    return this;
  }

  public int callCount = 0;
  public int recursionLimit = 250;

  /**
   * A host abort or exceeding the limit leaves callCount to unwind.
   */
  @Override
  public boolean isAborted() {
    if (super.isAborted()) {
      return true;
    }
    // With the limit of 250, the 251st nested evaluation aborts.
    if (callCount > recursionLimit) {
      compiler.getScene().printError("Recursion limit " + recursionLimit + " reached by " + text);
      return true;
    }
    return false;
  }

  public ScriptValue evaluate() {
    callCount++;
    if (isAborted()) {
      callCount--;
      return NullValue.INSTANCE;
    }
    ScriptNode z = top();
    if (depth == -1) {
      PGElement z2 = compiler.getKernel().getElementByName(text);
      // A kernel element is used only while the variable itself holds no value.
      if (z2 != null && z.result.isUndefined()) {
        callCount--;
        if (z2.hasScriptValue()) {
          return z2.getScriptValue();
        } else {
          return z2;
        }
      }


    }
    // A stored formula is evaluated on each read, not once.
    if (z.result instanceof ArgumentFormula) {
      ScriptValue r = ((ArgumentFormula) z.result).evaluate();
      callCount--;
      return r;
    }
    callCount--;
    return z.result;
  }

  public ScriptValue setTopCopy(ScriptValue j) {
    ScriptNode z = top();
    z.result = j.inverse();
    return z.result;
  }

  public ScriptValue setTop(ScriptValue j) {
    ScriptNode z = top();
    z.result = j;
    return z.result;
  }

  public ScriptValue reset() {
    depth = -1;
    ScriptNode z = top();
    z.result = NullValue.INSTANCE;
    return z.result;
  }

  public String getTypeName() {
    Integer n = (Integer) compiler.pendingItems.get(text);
    if (n == null) {
      return text + " 0";
    } else {
      return text + " " + n.toString();
    }
  }

  public Vector filter(Vector k) {
    ScriptValue r = compiler.symbolTable.getValue(text);
    if (r == null || r.isUndefined()) {
      if (k.contains(this) == false) {
        k.add(this);
      }
    }
    return k;
  }

  /**
   * A variable's name is its text.
   */
  public void setName(String name) {
    text = name;
  }

  public String getName() {
    return text;
  }

  // we return name not value
  public String toText() {
    return text;
  }

  public String toCanonicalString() {
    return text;
  }
}
