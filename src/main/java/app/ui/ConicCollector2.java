/*
 * Collects, into a new list, each conic in the compiler kernel's element vector that has
 * euclideanCentered set. Conics whose appearance is the shared StyleProperties.DEFAULT object are
 * skipped, and an aborted evaluation returns NullValue.INSTANCE instead of a list.
 */
package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class ConicCollector2 extends ArgumentFormula {
    public ConicCollector2(CindyScriptCompiler compiler) { super(compiler); }

    public ScriptValue evaluate() {
        if (isAborted()) { return NullValue.INSTANCE; }
        ComplexList c = newList();

        Vector es = compiler.getKernel().elements;
        for(int i = 0; i < es.size(); ++i) {
            PGElement element = (PGElement) es.elementAt(i);
            if (element instanceof PGConic) {
                // The appearance is compared by reference, so a conic with its own style object
                // passes even if that style equals the default.
                if (element.appearance == StyleProperties.DEFAULT) continue;
                if(((PGConic) element).euclideanCentered) { c.add(element); }
            }
        }
        return c;
    }
}
