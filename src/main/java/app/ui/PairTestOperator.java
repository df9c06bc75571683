package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Base class for binary operators on two boolean values.
 *
 */
public abstract class PairTestOperator extends ScriptFunction {

	public PairTestOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public ScriptValue evaluate() {
		// Both arguments are evaluated before the type check. Both must be type 1, otherwise
		// failIfArgumentMissing runs and NullValue is returned.
		TypedValue arg1 = args[0].evaluate();
		TypedValue arg2 = args[1].evaluate();
		if(arg1.getType() == 1 && arg2.getType() == 1) {
			BoolValue q = newBoolean();
			q.setFlag(test((BoolValue)arg1, (BoolValue)arg2));
			return q;
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}


	/**
	 * Implements comparison logic
	 * @param arg1
	 * @param arg2
	 */
	abstract public boolean test(BoolValue arg1, BoolValue arg2);

}
