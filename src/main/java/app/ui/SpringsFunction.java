/*
 * Script function that lists the kernel's segment elements whose appearance is not the default
 * style and whose behavior is a Spring.
 */
package app.ui;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class SpringsFunction extends ScriptFunction {

	public SpringsFunction(CindyScriptCompiler kernel) {
		super(kernel);
	}

	
	public ScriptValue evaluate() {
		// An aborted run returns the null value instead of an empty list.
		if (isAborted()) return NullValue.INSTANCE;
		
		ComplexList ret = newList();
		
		Vector elems = compiler.getKernel().elements;
		for (int i=0;i<elems.size();i++) {
			PGElement e = (PGElement) elems.elementAt(i);
			// The list holds the elements themselves, in kernel order.
			if (e instanceof SegmentElement && 
					e.appearance != StyleProperties.DEFAULT &&
					e.getBehavior() instanceof Spring)
				ret.add(e);
		}
		return ret;
	}
}
