/*
 * Evaluates the first argument at two points just below and just above the value of the second
 * argument. The variable is bound through the symbol table's hashVariable, used as a call stack.
 * Two complex results become vectors (x, f(x), 1); two pair results are read as vectors directly.
 * The normalized cross product of the two vectors is returned as a list. In homogeneous
 * coordinates, the cross product of two points is the line through them. An epsilon parameter
 * controls the spacing.
 */
package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class IntersectionFunction extends ArgumentFormula {

    public ScriptNode solver;

    public ScriptNode first, second;

    public IntersectionFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public void loadOperands() {
        first = args[0];
        second = args[1];
        // solver and compiler.symbolTable.hashVariable are the same object; evaluate pushes
        // through one and pops through the other.
        solver = compiler.symbolTable.hashVariable;
    }

    public Complex probe = new Complex();
    public Complex scratch = new Complex();
    public Vec firstLine = new Vec(), secondLine = new Vec();
    public Complex epsilon = new Complex(0.000001);
    public Vec result3 = new Vec();

    @Override
    public ScriptValue evaluate() {
        // Returns before the push, so an undefined argument leaves the stack unchanged.
        if (args[0].isUndefined()) {
            return NullValue.INSTANCE;
        }
        if (args[1].isUndefined()) {
            return NullValue.INSTANCE;
        }

        loadOperands();
        // Reset on every call, so the default 0.0001 applies whenever no usable eps parameter is
        // present. Without the reset, an eps from an earlier call would persist.
        epsilon.setReal(0.0001);
        readEpsilon();

        ((CallStack) solver).push();

        // evaluate just below and just above the given value and join both results
        if (!second.evaluate().isUndefined()) {
            // The second argument is evaluated again for each probe and cast to Complex. The probe
            // is therefore x − eps here and x + eps below.
            probe.assign((Complex) (second.evaluate()));
            probe.subtract(epsilon);
            ((CallStack) solver).setTopCopy(probe);
            ScriptValue w1 = first.evaluate();
            if (w1.isUndefined()) {
                result3 = null;
            } else if (w1.getType() == 2) {
                // Only type 2 results, which the code casts to Complex, take this path. With x = 2
                // and eps = 0.0001, firstLine is (1.9999, f(1.9999), 1).
                firstLine.set(probe, (Complex) w1, Complex.ONE);
                probe.assign((Complex) (second.evaluate()));
                probe.add(epsilon);
                ((CallStack) solver).setTopCopy(probe);
                ScriptValue w2 = first.evaluate();
                if ((w2.isUndefined())) {
                    result3 = null;
                } else {
                    if ((w2.getType() != 2)) {
                        result3 = null;
                    } else {
                        secondLine.set(probe, (Complex) w2, Complex.ONE);
                        // Crosses the two probe vectors in place and marks the result with kind 2.
                        result3.cross(firstLine, secondLine).normalize();
                        result3.kind = 2;
                    }
                }
            } else if (w1.getType() == 14 && ((ComplexList) w1).isPair()) {
                firstLine.setFromList((ComplexList) w1);
                probe.assign((Complex) (second.evaluate()));
                probe.add(epsilon);
                ((CallStack) solver).setTopCopy(probe);
                ScriptValue w2 = first.evaluate();
                if (!w2.isUndefined() && w2.getType() == 14 && ((ComplexList) w2).isPair()) {
                    secondLine.setFromList((ComplexList) w2);
                    result3.cross(firstLine, secondLine).normalize();
                    result3.kind = 2;
                } else {
                    result3 = null;
                }
            } else {
                result3 = null;
            }
        } else {
            result3 = null;
        }
        // Matches the push above; it is reached on every path that pushed.
        compiler.symbolTable.hashVariable.pop();
        if (result3 != null) {
            return result3.asList();
        }
        // A failed path leaves result3 null, so a fresh Vec is created here before the next call
        // writes into it.
        result3 = new Vec();
        return NullValue.INSTANCE;
    }

    //provide epsilon from parameter
    private void readEpsilon() {
        // Every parameter's first argument is evaluated, even when its name is not "eps". Only an
        // eps of type 2 is applied, and if eps appears twice, the later one wins.
        for (int i = 0; i < getParameters().size(); i++) {
            Parameter p = (Parameter) getParameters().get(i);
            String name = p.getName();
            TypedValue t = p.args[0].evaluate();
            if (!name.equals("eps")) {
                continue;
            }

            if (t.getType() == 2) {
                epsilon.assign((Complex) t);
            }
        }
    }

}
