/*
 * Script function that passes a type-14 argument through as a ComplexList and, while the
 * EditorMode compiler is active, also sets the draw buffer's fill color from it. Undefined
 * arguments give NullValue; other types run failIfArgumentMissing first.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class ScriptValueFunction extends ArgumentFormula{

	
	public ScriptValueFunction(CindyScriptCompiler compiler){
		super(compiler);
	}
	
	public Vec result9=new Vec();

    public ScriptValue evaluate() {
        if (args[0].isUndefined())
        {
            return NullValue.INSTANCE;
        }
        ScriptValue su=args[0].evaluate();
       if(su.getType()==14)
        {
            if(((EditorMode)compiler).active){
            		compiler.getDrawBuffer().setFillColorFrom((ComplexList)su);
            }
            return su;
        }
        failIfArgumentMissing();
        return NullValue.INSTANCE;
    }
}
