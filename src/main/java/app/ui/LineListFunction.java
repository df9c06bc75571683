/*
 * Script function that walks the construction's elements in order and collects into a new list
 * every line whose appearance is a different object than StyleProperties.DEFAULT; invalid
 * arguments yield the null value instead.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class LineListFunction  extends ScriptFunction{

	public LineListFunction(CindyScriptCompiler engine) {
		super(engine);
	}

	public ScriptValue evaluate() {
		if(argumentsInvalid()) {
			return NullValue.INSTANCE;
		}
		
		ComplexList list=newList();
		Construction stage=compiler.getKernel();
		Vector vec=stage.elements;

		for (int i = 0; i < vec.size(); i++) {
			PGElement e = (PGElement) vec.elementAt(i);
			if (e instanceof PGLine) {
				if (e.appearance != StyleProperties.DEFAULT) {
					list.add(e);
				}
			}
		}
		return list;
	}
}
