/*
 * Implements one-based indexing into a string or a list for scripts, both to read one element and
 * to assign one. Type 13 marks a string and type 14 a list. The index must be type 2, a complex
 * whose real part is truncated and then lowered by one. Out-of-range indices report an error and
 * yield the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.util.ArrayList;

public class IndexFunction extends ArgumentFormula {

    public IndexFunction(CindyScriptCompiler cc) {
        super(cc);
    }

    public void setAt(ScriptValue to) {
        TypedValue list = args[0].evaluate().asList();
        TypedValue a = args[0].evaluate();
        TypedValue x = evaluateArg(args[1]);
        if (a.getType()==13 && x.getType() == 2) {
            StringValue str = (StringValue) a;
            // An index of 1.9 truncates to 1 and so addresses the first character.
            int i = (int)(((Complex)x).getReal()) - 1;
            if (i< 0|| i>=str.text3.length()) {
                reportError("String index out of range!");
                return;
            }
            // The new text replaces the character instead of being limited to one, so a longer
            // value lengthens the string: index 2 in "abc" with "XY" gives "aXYc".
            str.text3 = str.text3.substring(0,i) + to.toText() + str.text3.substring(i+1, str.text3.length());
            return;
        }
        if (list.getType()==14 && x.getType() == 2) {
            ComplexList l = (ComplexList) list;
            int i = (int) (((Complex)x).getReal()) - 1;
            if (i<0 || i>= l.size()) {
                reportError("Index out of range!");
                return;
            }
            // After the element is replaced, the changed list is written back through the place it
            // came from: a call stack top (type 8), an enclosing index, or a property. This lets
            // nested assignments reach the outer container.
            l.set(i,to);
            if (args[0].getType()==8) {
                ((CallStack)args[0]).setTop(l);
            } else
            if (args[0] instanceof IndexFunction) {
                ((IndexFunction)args[0]).setAt(l);
            } else
            if (args[0] instanceof PropertyFunction) {
                ((PropertyFunction)args[0]).assignProperty(l);
            }
        }
    }

    public ScriptValue evaluate() {
        if (args[0].isUndefined()||args[1].isUndefined()) return NullValue.INSTANCE;
        TypedValue list = args[0].evaluate().asList();
        TypedValue a = args[0].evaluate();
        TypedValue x = evaluateArg(args[1]);
        if (a.getType()==13 && x.getType() == 2) {
            StringValue str = (StringValue) a;
            int i = (int)(((Complex)x).getReal()) - 1;
            if (i< 0|| i>=str.text3.length()) {
                reportError("String index out of range!");
                return NullValue.INSTANCE;
            }
            StringValue ret = newString();
            ret.text3 = "" + str.text3.charAt(i);
            return ret;
        }
        if (list.getType()==14 && x.getType() == 2) {
            ArrayList l = (ComplexList) list;
            int i = (int) (((Complex)x).getReal()) - 1;
            if (i<0 || i>= l.size()) {
                reportError("Index out of range!");
                return NullValue.INSTANCE;
            }
            return (ScriptValue)l.get(i);
        }
        // Any other combination of types reaches failIfArgumentMissing and then returns the null
        // value.
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }
}
