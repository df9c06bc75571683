package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * A fold with an expression: sum(list, expr) folds the values of expr with # running through the
 * list.
 */
public class BinaryFunction2 extends AbstractFoldFunction {

  public BinaryFunction2(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void prepare() {
    result5 = args[0].evaluate().asList();
    resultWrapper = args[1];
    builder = compiler.symbolTable.hashVariable;
  }

}
