package app.ui;

import app.geometry.Arithmetic;
import app.geometry.BinaryOperation;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * The product "*" and mult(a,b): numbers, a number and a list (scaling), two vectors (scalar
 * product), a matrix and a vector, two matrices.
 */
public class MultiplyOperator extends BinaryOperation {

  public MultiplyOperator(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public Expression combine(Expression left, Expression right) {
    return (Expression) Arithmetic.multiply(left, right);
  }
}
