/*
 * Holds a script's source text with the editor mode that compiles it; compile hands the source and
 * display name to that mode and keeps the result. The mode and the compiled form are transient, so
 * after deserialization they are null: setEngine must come before compile, or before
 * getDisplayName when no label is set, and getCompiled answers null until compile runs again.
 */
package app.ui;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class Script implements Serializable{
    private static final Logger log = Logger.getLogger("de.telnetec.api.scripting.Script");

	private String label;
	private String source;
    private transient EditorMode engine;
    private String kind;
	private transient Evaluable2 compiled;

	public Script(String source, EditorMode engine){
		this.source = source;
        this.engine = engine;
		this.kind = "-";
		this.compiled = null;
		this.label = null;
	}
	
	public String getSource(){
		return source;
	}

	public void compile(){
        log.debug("compile");
		compiled = engine.createElement(source, getDisplayName());
	}
	
	public Evaluable2 getCompiled() {
		return compiled;
	}
	
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("Script:\n");
		b.append(source);
		return b.toString();
	}
	
	public String getKind(){
		return kind;
	}

	public void setSource(String source) {
		this.source = source;
	}
    public void setLabel(String s){
        // An empty label is stored as null, so getDisplayName falls back to the mode's help text.
        if(s != null && s.equals("")) s = null;
        label = s;
    }
    public String getLabel(){
        return label;
    }

    public EditorMode getEngine() {
        return engine;
    }

    public void setEngine(EditorMode scriptEditor) {
        engine = scriptEditor;
    }

    public String getDisplayName(){
        if(label != null)
            return label;
        else
            return "Script (".concat(engine.getHelpText()).concat(")");
    }
}
