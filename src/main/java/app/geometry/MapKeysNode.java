/*
 * Script function that lists the attribute names of its first argument. When that value is
 * Evaluable, each key of its attribute map becomes a string in a new list; an undefined argument
 * or any other value gives the shared null value.
 */
package app.geometry;

import app.ui.Evaluable;

import app.ui.ArgumentFormula;
import app.ui.ComplexList;
import app.ui.NullValue;
import app.ui.ScriptValue;
import app.ui.StringValue;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MapKeysNode extends ArgumentFormula {

    public MapKeysNode(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Vec result = new Vec();

    public ScriptValue evaluate() {

        if (args[0].isUndefined()) {
            return NullValue.INSTANCE;
        }
        ScriptValue list = args[0].evaluate();

        if (list instanceof Evaluable) {
            ComplexList res = this.newList();

            HashMap m = ((Evaluable) list).peekAttributes();

            // A value without an attribute map yields the empty list rather than the null value.
            if(m == null){

                return res;
            }
            
            Set keys = m.keySet();
            Iterator it = keys.iterator();

            // Keys come out in HashMap iteration order, so the list order does not follow
            // insertion.
            while (it.hasNext()) {
                res.add(new StringValue(compiler,(String)it.next()));
            }
            

            return res;
        }

        return NullValue.INSTANCE;
    }

}
