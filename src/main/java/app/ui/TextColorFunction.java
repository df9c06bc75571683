/*
 * Script function that, for a type-14 triple argument, sets the draw colour and returns the
 * argument; otherwise it returns NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * textcolor([r, g, b]): the colour of the following drawtext.
 */
public class TextColorFunction extends ArgumentFormula {

  public TextColorFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue c = evaluateArg(args[0]);
    if (c.getType() == 14 && ((ComplexList) c).isTriple()) {
      // The colour is applied only while the compiler is active, but the triple is returned either
      // way.
      if (((EditorMode) compiler).active) {
        compiler.getDrawBuffer().setColor((ComplexList) c);
      }
      return c;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
