package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * 
 * allow the creation of objects by classname
 *
 */
public class ReflectiveInstantiator extends ArgumentFormula {
	/**
	 * @param p_fc {@link CindyScriptCompiler} that supplies the arguments
	 */
	public ReflectiveInstantiator(CindyScriptCompiler p_fc) {
		super(p_fc);
	}
	/**
	 * look up the class by using {@link Class#forName(String)} and use {@link Class#newInstance()} on the result 
	 * @return instantiated object or {@link NullValue#INSTANCE} if failed
	 */
	public ScriptValue evaluate() {
		if (args[0].isUndefined()) {
			compiler.getScene().printError("___");
		}
		ScriptValue one= evaluateArg(args[0]);
		String text=null;
		if (!one.isUndefined()) {
			text= one.toText();
		}
		Object o= null;
		if (text != null) {
			try {
				o= Class.forName(text).newInstance();
			} catch (InstantiationException iex) {
				return NullValue.INSTANCE;
			} catch (IllegalAccessException aex) {
				return NullValue.INSTANCE;
			} catch (ClassNotFoundException aex) {
				return NullValue.INSTANCE;
			}
			return new ObjectValue(o, compiler);
		}
		return NullValue.INSTANCE;
	}
}
