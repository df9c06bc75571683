package app.geometry;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MapKeysNode extends FormulaNode {

    public MapKeysNode(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Vec result = new Vec();

    public Value evaluate() {

        // An unknown operand returns NullValue before it is evaluated.
        if (operands[0].isUnknown()) {
            return NullValue.INSTANCE;
        }
        Value list = operands[0].evaluate();

        if (list instanceof MapValue) {
            ValueList res = this.createList();

            HashMap m = ((MapValue) list).getMap();

            // A map value with no backing map yields an empty list, not NullValue.
            if(m == null){

                return res;
            }
            
            Set keys = m.keySet();
            Iterator it = keys.iterator();

            // Keys follow HashMap iteration order, which is unspecified, and each key must be a
            // String.
            while (it.hasNext()) {
                res.add(new KeyValue(compiler,(String)it.next()));
            }
            

            return res;
        }

        // Operands that are not maps give NullValue.
        return NullValue.INSTANCE;
    }

}
