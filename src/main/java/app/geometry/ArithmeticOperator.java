package app.geometry;

import app.ui.Expression;
import app.ui.StringValue;
import app.ui.Value;
import app.ui.ValueSink;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ArithmeticOperator
        extends BinaryOperation
        implements ValueSink {
    public ArithmeticOperator(CindyScriptCompiler parser) {
        super(parser);
    }

    public Expression combine(Expression left, Expression right) {
        return Arithmetic.compute(left, right);
    }

    public Value concatenate(StringValue left, StringValue right) {
        // Modifies and returns the left operand instead of creating a new value.
        left.text += right.text;
        return left;
    }

    /**
     * Enabling is ignored.
     */
    public void setEnabled(boolean enable) {
    }
}
