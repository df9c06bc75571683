package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.lang.reflect.Field;

/**
 * A Java object made by java("class name"), type 15. Its public fields are read with o.name: a
 * number becomes a script number, a string a script string, a boolean a script boolean; other
 * objects stay wrapped.
 */
public class ObjectValue extends ValueBase {

	public Object object;

	public CindyScriptCompiler compiler;

	public ObjectValue(Object object, CindyScriptCompiler compiler) {
		this.object = object;
		this.compiler = compiler;
	}

	public int getType() {
		return 15;
	}

	/**
	 * The value of the public field of that name; the undefined value when there is none.
	 */
	public ScriptValue getField(String name) {
		try {
			Field f = object.getClass().getField(name);
			return toScript(f.get(object));
		} catch (NoSuchFieldException e) {
			return NullValue.INSTANCE;
		} catch (IllegalAccessException e) {
			return NullValue.INSTANCE;
		}
	}

	private ScriptValue toScript(Object o) {
		if (o == null) {
			return NullValue.INSTANCE;
		}
		if (o instanceof Number) {
			return new Complex(((Number) o).doubleValue());
		}
		if (o instanceof Boolean) {
			return new BoolValue(((Boolean) o).booleanValue());
		}
		if (o instanceof String) {
			return new StringValue(compiler, (String) o);
		}
		if (o instanceof ScriptValue) {
			return (ScriptValue) o;
		}
		return new ObjectValue(o, compiler);
	}

	public String toText() {
		return String.valueOf(object);
	}
}
