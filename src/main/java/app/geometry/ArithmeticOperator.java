/*
 * Defines arithmetic combination for script values: combine hands both expressions to
 * Arithmetic.add, concatenate joins two strings, and setEnabled does nothing.
 */
package app.geometry;

import app.ui.ScriptValue;

import app.ui.Expression;
import app.ui.StringValue;
import app.ui.ValueSink;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ArithmeticOperator
        extends BinaryOperation
        implements ValueSink {
    public ArithmeticOperator(CindyScriptCompiler parser) {
        super(parser);
    }

    public Expression combine(Expression left, Expression right) {
        return (Expression) Arithmetic.add(left, right);
    }

    public ScriptValue concatenate(StringValue left, StringValue right) {
        // Appends onto left in place and returns that same object, so the caller's left argument
        // is changed rather than a new value being built.
        left.text3 += right.text3;
        return left;
    }

    public void setEnabled(boolean enable) {
    }
}
