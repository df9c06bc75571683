/*
 * Script function that looks up a kernel element by the string in its first argument; for other
 * types it calls failIfArgumentMissing and returns the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class IndexedElementFunction extends ScriptFunction {

	public IndexedElementFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public ScriptValue evaluate() {
		TypedValue k = evaluateArg(args[0]);
		// type 13: string value
		if (k.getType() == 13) {
			return compiler.getKernel().findElement(((StringValue) k).text3);
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
