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

    public void prepareArguments() {
        firstArgument = arguments[0];
        secondArgument = arguments[1];
        constructionHandle = ScriptNode.runVariable(compiler.namespace);
    }

    public Complex tempPoint = new Complex();
    public Complex firstRoot = new Complex();
    public Complex rootDelta = new Complex();

    public Complex workValue = new Complex();
    public Complex epsilon = new Complex(0.0001);

    /**
     * Estimates the derivative of the first argument at the value of the second argument by moving
     * the run variable eps below and above that value. With f(t)=t², x=3 and eps 0.0001 this gives
     * (9.00060001−8.99940001)/0.0001·0.5 = 6.
     */
    public Value evaluate() {
        if (arguments[0].isUndefined()
                || arguments[1].isUndefined()) {
            return ScriptConstants.UNDEFINED;
        }
        prepareArguments();

        // epsilon is a field, so it is reset here; otherwise an eps option from an earlier call
        // would carry over.
        epsilon.setReal(0.0001);
        readEpsilonOption();

        Complex c = resultComplex();

        // keep the current value of the run variable while it is shifted
        ((VariableNode) constructionHandle).push();

        Expression interim = secondArgument.evaluate();
        if (interim.isUndefined()) {
            ((VariableNode) constructionHandle).pop();
            return ScriptConstants.UNDEFINED;
        }

        tempPoint.assign((Complex) secondArgument.evaluate());
        tempPoint.subtract(epsilon);

        ((VariableNode) constructionHandle).setTopCopy(tempPoint);
        Expression lowerValue = firstArgument.evaluate();

        // Every early return after the push pops first, so the run variable's stack stays
        // balanced.
        if (lowerValue.getType() != 2) {
            ((VariableNode) constructionHandle).pop();
            return ScriptConstants.UNDEFINED;
        }

        // The lower value is copied before the first argument is evaluated again.
        rootDelta.assign((Complex) lowerValue);
        tempPoint.assign((Complex) secondArgument.evaluate());
        tempPoint.add(epsilon);
        ((VariableNode) constructionHandle).setTopCopy(tempPoint);
        Expression upperValue = firstArgument.evaluate();

        if (upperValue.getType() != 2) {
            ((VariableNode) constructionHandle).pop();
            return ScriptConstants.UNDEFINED;
        }

        // symmetric difference quotient of the first argument
        c.assign((Complex) upperValue).subtract(rootDelta).divide(epsilon).multiply(0.5);

        ScriptNode.runVariable(compiler.namespace).pop();
        return c;
    }

    /**
     * When several "eps" modifiers are given, the last one whose value has type 2 wins. Other
     * modifiers are ignored.
     */
    private void readEpsilonOption() {

        for (int i = 0; i < getModifiers().size(); i++) {
            // get nop + val
            Parameter param = ((Parameter) getModifiers().get(i));
            String nop = param.getName();
            Expression parval = param.arguments[0].evaluate();
            if ("eps".equals(nop) && parval.getType() == 2) {
                epsilon.assign((Complex) parval);
            }
        }
    }

}
