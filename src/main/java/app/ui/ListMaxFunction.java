package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * max(list) gives the largest entry, max(list, expr) the largest value of expr with # running
 * through the list, max(list, x, expr) the same with the variable x. Numbers compare by real
 * part, lists entry by entry.
 */
public class ListMaxFunction extends AbstractFoldFunction {

  public ListMaxFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void prepare() {
    super.prepare();
    if (args.length == 2) {
      resultWrapper = args[1];
    } else if (args.length == 3) {
      builder = args[1];
      resultWrapper = args[2];
    }
  }

  public TypedValue merge(TypedValue a, TypedValue b) {
    return Arithmetic.max(a, b);
  }
}
