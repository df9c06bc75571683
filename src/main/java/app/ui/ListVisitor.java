package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;

/** passes each entry of a list value on to the superclass; other values are ignored
 */
public class ListVisitor extends StyleUpdater {


    public ListVisitor(CindyScriptCompiler compiler) {
	super(compiler);
    }

    public void process(ScriptValue formula) {

	// Only type 14 is handled; any other value falls through and is dropped without an error.
	switch (formula.getType()) {
	case 14: {
		// Entries go to the superclass in index order.
		ArrayList matrix = (ComplexList)formula;
		for (int i=0; i<matrix.size(); i++) {
		    super.process((ScriptValue)matrix.get(i));
		}
		break;
	}
	}
    }

}
