package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * drawtable(pos, list): writes the entries of the list as a column of a table whose upper left
 * corner is at pos; a list of lists gives one row per inner list. The modifiers width and height
 * set the cell size in pixels.
 */
public class DrawTableFunction extends ArgumentFormula {

  public Vec origin = new Vec();

  public DrawTableFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0].isUndefined() || args[1].isUndefined()) {
      return NullValue.INSTANCE;
    }
    ScriptValue pos = evaluateArg(args[0]);
    ScriptValue values = args[1].evaluate().asList();
    if (pos.getType() != 14 || values.getType() != 14) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    Vec p = ((ComplexList) pos).toVec();
    if (p == null || !((EditorMode) compiler).active) {
      return NullValue.INSTANCE;
    }
    int width = 100;
    int height = 20;
    for (int i = 0; i < getParameters().size(); i++) {
      Parameter param = (Parameter) getParameters().get(i);
      ScriptValue v = param.args[0].evaluate();
      if ("width".equals(param.getName()) && v.getType() == 2) {
        width = (int) ((Complex) v).real;
      }
      if ("height".equals(param.getName()) && v.getType() == 2) {
        height = (int) ((Complex) v).real;
      }
    }
    ComplexList rows = (ComplexList) values;
    origin.assign(p).negateY();
    compiler.getDrawBuffer().beginDrawing();
    compiler.getDrawBuffer().setPosition(origin);
    for (int i = 0; i < rows.size(); i++) {
      ScriptValue row = (ScriptValue) rows.get(i);
      ComplexList cells = row.getType() == 14 ? (ComplexList) row : row.asList();
      for (int j = 0; j < cells.size(); j++) {
        String text = ((ScriptValue) cells.get(j)).format(compiler.getDispatcher().formats);
        compiler.getDrawBuffer().addLabel(text, j * width + 3, (i + 1) * height - 5, 0);
      }
    }
    compiler.getDrawBuffer().endDrawing();
    return NullValue.INSTANCE;
  }
}
