package app.geometry;

import app.ui.CinderellaException;

import app.ui.ExerciseNameAttribute;

import app.ui.ScriptableElement;

import app.ui.Evaluable2;

import app.ui.Value;

import de.telnetec.ports.Dispatcher;

/**
 * Creates a script attribute...
 */
public abstract class ScriptAttribute extends ExerciseNameAttribute {

	/**
	 * Create a new script attribute.
	 */
	public ScriptAttribute(int first, int line,
			int offset, int len) {
		super(first, line, offset, len);
	}
	
	/**
	 * Build the script in the given tag that should be evaluated.
	 * 
	 * param script the script specified in the tag
	 * param element the element to which the tag is related
	 */
	public abstract String buildScript(Dispatcher dispatcher, String script, ScriptableElement element);
	
	/**
	 * Apply this attribute to the given element.
	 * 
	 * param d dispatcher to get the script compiler from
	 * param tag the tag holding the script
	 * param g the element the attribute belongs to
	 * 
	 * @return always true
	 */
	public boolean applyTo(Dispatcher d, Value tag, ScriptableElement g) throws CinderellaException {
		// The script is built, compiled and evaluated at once, each time the attribute is applied.
		String script = buildScript(d, tag.asString(), g);
		
		Evaluable2 sa = d.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").createElement(script, "ScriptAttr");
		// Compiler messages are silenced only while the script is evaluated. If evaluate throws
		// CinderellaException, silent mode is still reset and the exception goes to the caller.
		d.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setSilent(true);
		try {
			sa.evaluate();
		} finally {
			d.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").setSilent(false);
		}
		
		return true;
		
		
	}
	
	/**
	 * Returns a human readable description of the types used
	 * by this attribute.
	 */    
	public String getDescription() {
		return "String[CindyScript]";
	}
	
}
