/*
 * Script function that returns a numeric derivative. It evaluates the first argument with the
 * compiler's run variable set just below and just above the value of the second argument, and
 * returns the symmetric difference quotient. The run variable is a call stack that is pushed
 * before these evaluations and popped on every return after the push, so the caller's value is
 * restored. The step defaults to 0.0001 and can be replaced by an eps parameter.
 */
package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class IntersectionFunction2 extends ScriptFunction {

    public ScriptNode constructionHandle;

    public ScriptNode firstArgument;
    public ScriptNode secondArgument;

    public IntersectionFunction2(CindyScriptCompiler ccomp) {
        super(ccomp);
    }

    /**
     * Re-read on each evaluation: caches both argument nodes and the compiler's hashVariable,
     * which evaluate then treats as a CallStack.
     */
    public void prepareArguments() {
        firstArgument = args[0];
        secondArgument = args[1];
        constructionHandle = compiler.symbolTable.hashVariable;
    }

    public Complex tempPoint = new Complex();
    public Complex firstRoot = new Complex();
    public Complex rootDelta = new Complex();

    public Complex workValue = new Complex();
    public Complex epsilon = new Complex(0.0001);

    public ScriptValue evaluate() {
        if (args[0].isUndefined()
                || args[1].isUndefined()) {
            return NullValue.INSTANCE;
        }
        prepareArguments();

        // Reset before reading options, because epsilon is a field; an eps given in an earlier
        // call would otherwise carry over into a call without one.
        epsilon.setReal(0.0001);
        readEpsilonOption();

        Complex c = newComplex();

        // keep the current value of the run variable while it is shifted
        ((CallStack) constructionHandle).push();

        // An undefined second argument ends the call with NullValue; the stack is popped first so
        // the push above stays balanced.
        ScriptValue interim = secondArgument.evaluate();
        if (interim.isUndefined()) {
            ((CallStack) constructionHandle).pop();
            return NullValue.INSTANCE;
        }

        // The second argument is evaluated again and copied into tempPoint, because the shift
        // below changes tempPoint in place; tempPoint becomes x minus eps.
        tempPoint.assign((Complex) secondArgument.evaluate());
        tempPoint.subtract(epsilon);

        ((CallStack) constructionHandle).setTopCopy(tempPoint);
        Expression lowerValue = firstArgument.evaluate();

        if (lowerValue.getType() != 2) {
            ((CallStack) constructionHandle).pop();
            return NullValue.INSTANCE;
        }

        // Keep f(x - eps) in rootDelta before the run variable moves to x + eps and the first
        // argument is evaluated a second time.
        rootDelta.assign((Complex) lowerValue);
        tempPoint.assign((Complex) secondArgument.evaluate());
        tempPoint.add(epsilon);
        ((CallStack) constructionHandle).setTopCopy(tempPoint);
        Expression upperValue = firstArgument.evaluate();

        if (upperValue.getType() != 2) {
            ((CallStack) constructionHandle).pop();
            return NullValue.INSTANCE;
        }

        // symmetric difference quotient of the first argument
        c.assign((Complex) upperValue).subtract(rootDelta).divide(epsilon).multiply(0.5);

        compiler.symbolTable.hashVariable.pop();
        // Example with f = x*x, x = 3, eps = 0.0001: f(3.0001) - f(2.9999) = 9.00060001 -
        // 8.99940001 = 0.0012; divided by eps that is 12, and times 0.5 it is 6, the derivative at
        // 3.
        return c;
    }

    /**
     * Scans every named parameter and takes the value of one named eps as the step, but only when
     * that value has type 2; a later eps entry overwrites an earlier one. Each parameter's first
     * argument is evaluated even when its name is not eps.
     */
    private void readEpsilonOption() {

        for (int i = 0; i < getParameters().size(); i++) {
            // get nop + val
            Parameter param = ((Parameter) getParameters().get(i));
            String nop = param.getName();
            Expression parval = param.args[0].evaluate();
            if ("eps".equals(nop) && parval.getType() == 2) {
                epsilon.assign((Complex) parval);
            }
        }
    }

}
