/*
 * Works by argument count. With one argument it lists the localized names of the element's
 * attributes. With two it finds the first attribute whose name matches and converts its value into
 * a script value. With three it converts the given script value into a Java object and applies it
 * to that attribute. toObject and toScript do the conversions, and errors from the attribute are
 * reported and give the undefined value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
 * The attributes of an element as the inspector shows them: inspect(A) lists their names,
 * inspect(A, name) gives the value of one, inspect(A, name, value) sets it.
 */
public class InspectFunction extends ArgumentFormula {

  public InspectFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue v = args[0].evaluate();
    if (!(v instanceof ScriptableElement)) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    ScriptableElement el = (ScriptableElement) v;
    Vector attrs = el.getAttributeList();
    if (args.length == 1) {
      ComplexList names = newList();
      for (int i = 0; i < attrs.size(); i++) {
        names.add(new StringValue(compiler, AttributeName.nameOf(((Undoable) attrs.elementAt(i)).getBottom())));
      }
      return names;
    }
    // The name is taken as text whatever its type; if no attribute has that name, the result is
    // the undefined value.
    String which = args[1].evaluate().toText();
    Undoable u = null;
    // The loop stops at the first match, so when names repeat, the earliest attribute in the list
    // wins.
    for (int i = 0; i < attrs.size() && u == null; i++) {
      Undoable a = (Undoable) attrs.elementAt(i);
      if (AttributeName.nameOf(a.getBottom()).equals(which)) {
        u = a;
      }
    }
    if (u == null) {
      return NullValue.INSTANCE;
    }
    try {
      if (args.length == 3) {
        // The value is set only while the compiler, seen as an EditorMode, is active; otherwise
        // nothing changes and the result is still undefined.
        if (((EditorMode) compiler).active) {
          el.runWith(u, u.createValue(toObject(args[2].evaluate())));
        }
        return NullValue.INSTANCE;
      }
      return toScript(el.evaluateWith(u, compiler.getDispatcher().formats));
    } catch (CinderellaException e) {
      reportError(e.getMessage());
    } catch (UnsupportedAttributeException e) {
      reportError(e.toString());
    }
    return NullValue.INSTANCE;
  }

  /**
   * A number keeps only its real part, so 2+3i becomes 2.0; any value that is neither a number nor
   * a boolean is passed as its text.
   */
  private Object toObject(ScriptValue v) {
    if (v.getType() == 2) {
      return new Double(((Complex) v).real);
    }
    if (v.getType() == 1) {
      return Boolean.valueOf(((BoolValue) v).isTrue());
    }
    return v.toText();
  }

  /**
   * A null attribute value maps to undefined, and any other object that is not a number or boolean
   * becomes its string form.
   */
  private ScriptValue toScript(Object o) {
    if (o instanceof Number) {
      return new Complex(((Number) o).doubleValue());
    }
    if (o instanceof Boolean) {
      return new BoolValue(((Boolean) o).booleanValue());
    }
    if (o == null) {
      return NullValue.INSTANCE;
    }
    return new StringValue(compiler, o.toString());
  }
}
