package app.ui;

import de.telnetec.api.scripting.JythonCompiler;

import org.python.core.PyCode;
import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/**
 * A compiled Python script; evaluating it runs the code in the interpreter of its compiler. A
 * Python error goes to the error output of the compiler.
 */
public class JythonScript implements Evaluable2 {

	private PythonInterpreter interpreter;

	private String source;

	private JythonCompiler compiler;

	private PyCode code;

	public JythonScript(PythonInterpreter interpreter, String source, JythonCompiler compiler, PyCode code) {
		this.interpreter = interpreter;
		this.source = source;
		this.compiler = compiler;
		this.code = code;
	}

	public ScriptValue evaluate() {
		try {
			interpreter.exec(code);
		} catch (PyException e) {
			try {
				compiler.errorWriter.write(compiler.getHelpText() + " error:" + e.toString());
			} catch (java.io.IOException e1) {
				e1.printStackTrace();
			}
		}
		return NullValue.INSTANCE;
	}

	/**
	 * A compiled script is never a compile error.
	 */
	public boolean isDefined() {
		return false;
	}

	public String toString() {
		return source;
	}
}
