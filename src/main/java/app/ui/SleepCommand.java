/*
 * Refreshes the dispatcher, pauses the calling thread for about 10 ms and returns NullValue; an
 * interruption is only printed.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class SleepCommand extends ArgumentFormula {

	
	public SleepCommand(CindyScriptCompiler p) {
		super(p);
	}
	
	public ScriptValue evaluate() {
		compiler.getDispatcher().refresh();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return NullValue.INSTANCE;
	}
    
}
