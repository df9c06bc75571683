/*
 * Script function that, while the EditorMode compiler is active, prints its argument raw using the
 * dispatcher's formats, printing a ___ marker first when the argument is undefined; it always
 * returns NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ScriptOutputFunction extends ArgumentFormula {

	public ScriptOutputFunction(CindyScriptCompiler compiler){
		super(compiler);
	}
	
	  public ScriptValue evaluate() {
	        if(((EditorMode)compiler).active){
	        		if (args[0].isUndefined())
	        			compiler.getScene().printRaw("___");
	        		compiler.getScene().printRaw(evaluateArg(args[0]).format(compiler.getDispatcher().formats));
	        }
	        return NullValue.INSTANCE;
	    }
}
