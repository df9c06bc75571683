/*
 * Evaluates its first argument. When that is a string and the compiler is an active editor mode,
 * it opens the string as a URL through BrowserLauncher, either plainly or in a named frame. The
 * frame name comes from a parameter called "frame" whose value is a string. The result is always
 * NullValue.
 */
package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class FrameCommand extends ArgumentFormula {

	private String frameName;

	public FrameCommand(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public ScriptValue evaluate() {
		Expression a1 = evaluateArg(args[0]);
		// type 13 denotes a string value
		if (a1.getType()==13 && ((EditorMode) compiler).active) {
			findFrameName();
			String url = ((StringValue) a1).text3;
			if (frameName==null)
				BrowserLauncher.openUrl(url, compiler.getDispatcher());
			else
				BrowserLauncher.openUrlInFrame(url, frameName, compiler.getDispatcher());
		}
		return NullValue.INSTANCE;
	}
	
	/**
	 * frameName is reset on each call, so a frame from an earlier call does not carry over. Every
	 * parameter's first argument is evaluated, and if several "frame" parameters are given, the
	 * last string one wins.
	 */
	public void findFrameName()
	{
		frameName = null;
		for (int i = 0; i < getParameters().size(); i++) {
			Parameter p = (Parameter) getParameters().get(i);
			String pName = p.getName();
			Expression v = evaluateArg(p.args[0]);
			if (pName.equals("frame") && v.getType()==13) {
				frameName = ((StringValue) v).text3;
			}
		}
	}

}
