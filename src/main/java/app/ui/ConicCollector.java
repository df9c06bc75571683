/*
 * Builds a script list of the kernel's conic elements that have a non-default appearance, and
 * returns the null value instead when evaluation has been aborted.
 */
package app.ui;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class ConicCollector extends ArgumentFormula {
    
    public ConicCollector(CindyScriptCompiler compiler) {
	super(compiler);
    }

    public ScriptValue evaluate() {
	// The abort check comes first, so an aborted evaluation never scans the kernel.
	if (isAborted())
	    return NullValue.INSTANCE;
	
	ComplexList result=newList();
	Vector objects=compiler.getKernel().elements;
	for (int i=0; i<objects.size(); i++) {
	    PGElement pg=(PGElement)objects.elementAt(i);
	    // Collects, in kernel order, only conics whose appearance is not StyleProperties.DEFAULT.
	    if (pg instanceof PGConic && pg.appearance!=StyleProperties.DEFAULT) 
		result.add(pg);
	}
	return result;
    }
}
