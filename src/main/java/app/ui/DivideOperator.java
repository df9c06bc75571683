package app.ui;

import app.geometry.BinaryOperation;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * The quotient "/" and div(a,b): a number by a number, or every entry of a list by a number.
 */
public class DivideOperator extends BinaryOperation {

  public DivideOperator(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public Expression combine(Expression left, Expression right) {
    if (right.getType() != 2) {
      return NullValue.INSTANCE;
    }
    if (left.getType() == 2) {
      Complex result = newComplex();
      result.setQuotient((Complex) left, (Complex) right);
      return result;
    }
    if (left.getType() == 14) {
      ComplexList list = (ComplexList) ((ComplexList) left).inverse();
      return list.divideInPlace((Complex) right);
    }
    return NullValue.INSTANCE;
  }
}
