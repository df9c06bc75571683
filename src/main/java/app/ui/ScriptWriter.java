package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Helper methods to persist scriptable elements.
 */
public class ScriptWriter {
  /**
   * Logs under the parser helper's category name, not under this class's name.
   */
  private static Logger log = Logger.getLogger
    ("de.telnetec.parser.ParserHelper");
  private boolean objectOpen;
  private PrintWriter out;

  public ScriptWriter(PrintWriter out) {
    this.out = out;
  }

  /**
   * The three known names map to fixed styles; any other name is instantiated as a class in
   * de.telnetec.geometry. On failure only a debug message is logged, and the geometry is left
   * unchanged.
   */
  public static void setElementType(Dispatcher d, String elem) {
    GeometryModel bottomStyle = null;

    if (elem.equals("Euclidean"))
      bottomStyle = GeometryModel.EUCLIDEAN;
    else if (elem.equals("Elliptic"))
      bottomStyle = GeometryModel.ELLIPTIC;
    else if (elem.equals("Hyperbolic"))
      bottomStyle = GeometryModel.HYPERBOLIC;
    else
      try {
        bottomStyle = (GeometryModel)Class.forName
          ("de.telnetec.geometry." + elem).newInstance();
      } catch (ClassNotFoundException e) {
        ((Category)log).debug(new StringBuffer().append("unknown element type:").append(elem).toString());
      } catch (IllegalAccessException e) {
        ((Category)log).debug(new StringBuffer().append("illegal access:").append(elem).toString());
      } catch (InstantiationException e) {
        ((Category)log).debug(new StringBuffer().append("instantiation exception:").append(elem).toString());
      } catch (ClassCastException e) {
        ((Category)log).debug(new StringBuffer().append("wrong class (not a geometry):").append(elem).toString());
      }

    if (bottomStyle != null)
      d.kernel.state.setValue(bottomStyle);
  }

  public static Hashtable getElements(Dispatcher d) {
    return d.kernel.getLabels();
  }

  /**
   * objectOpen is set here and never cleared in this class. After the first beginObject, every
   * property check passes, including after endObject.
   */
  public void beginObject(String objectType, String objectName) {
    out.println(new StringBuffer().append(objectType).append(" ").append(objectName).append("() {").toString());
    objectOpen = true;
  }

  public void writeIntProperty(String name, int value) {
    if (!objectOpen)
      throw new IllegalAccessError("did not open object first");
    // Example: writeIntProperty("OriginX", 300) writes the indented line "   setOriginX(300);".
    out.println("   set".concat(name).concat("(").concat(Integer.toString(value)).concat(");"));
  }

  public void endObject() {
    if (!objectOpen)
      throw new IllegalAccessError("did not open object first");
    out.println("}");
  }

  public void writeDoubleProperty(String objectName, double value) {
    if (!objectOpen)
      throw new IllegalAccessError("did not open object first");
    out.println("   set".concat(objectName).concat("(").concat(Double.toString(value)).concat(");"));
  }

  /**
   * Unlike the property writers, the color writers need no open object and add no indentation. For
   * example, writeColor("bg", Color.red) writes "bg(255,0,0);".
   */
  public void writeColor(String name, Color color) {
    out.println(new StringBuffer().append(name).append("(").append(color.getRed()).append(",").append(color.getGreen()).append(",").append(color.getBlue()).append(");").toString());
  }

  public void writeIndexedColor(String name, int index, Color color) {
    out.println(new StringBuffer().append(name).append("(").append(index).append(",").append(color.getRed()).append(",").append(color.getGreen()).append(",").append(color.getBlue()).append(");").toString());
  }

  public void writeBooleanProperty(String name, boolean set) {
    if (!objectOpen)
      throw new IllegalAccessError("did not open object first");
    out.println("   set".concat(name).concat("(").concat(set ? "true" : "false").concat(");"));
  }

  /**
   * Writes the attributes of an element, after its appearance, as calls on its name. Its label
   * is left out, since the file names the element already (written as an attribute it would,
   * when pasted, take the name from an element that holds it), and so are texts that cannot be
   * set.
   */
  public void beginElement(String name, PGElement element) {
    Vector l = element.getAttributeList();
    for (int i = 0; i < l.size(); i++) {
      Undoable attr = (Undoable)l.elementAt(i);
      if (!attr.isReversible() || attr.equals(PGElement.LABEL_ATTR)
          || (attr instanceof ExerciseNameAttribute && !((ExerciseNameAttribute)attr).isWritable()))
        continue;
      try {
        writeAttribute(name.concat("."), attr, element.evaluateWith(attr, AttributeContext.DEFAULT));
      } catch (UnsupportedAttributeException e) {
        ((Category)log).error(new StringBuffer().append("should not happen ").append(attr).toString(), e);
      } catch (NullPointerException e) {
        ((Category)log).error(new StringBuffer().append("NPE with ").append(attr).toString());
      }
    }
  }

  public static void applyModifier(Dispatcher d, ToggleTool t) {
    d.resetSelection();
    t.activate(d);
  }

  private void writeAttribute(String obName, Undoable attr, Object v) {
    out.println(new StringBuffer().append(obName).append("setAttribute(").append(FileOps.quoteString(AttributeName.toCode(attr.getBottom()))).append(",").append(FileOps.quoteString(v.toString())).append(");").toString());
  }

  /**
   * With a null obName, attribute calls are indented and have no receiver; otherwise they are
   * prefixed "name.". Only reversible attributes are written. One whose evaluation fails is logged
   * and skipped, and the rest are still written.
   */
  public void writeAttributes(String obName, ScriptableElement se) {
    // there is no object scope
    if (obName == null) obName = "   ";
    else
      obName = obName.concat(".");

    Vector l = se.getAttributeList();
    for (int i = 0; i < l.size(); i++) {
      Undoable attr = (Undoable)l.elementAt(i);
      if (attr.isReversible()) {
        try {
          writeAttribute(obName,
                         attr,
                         se.evaluateWith(attr, AttributeContext.DEFAULT)
                         );
        } catch (UnsupportedAttributeException e) {
          ((Category)log).error(new StringBuffer().append("should not happen ").append(attr).toString(), e);
        } catch (NullPointerException e) {
            ((Category)log).error(new StringBuffer().append("NPE with ").append(attr).toString());
        }
      }
    }
  }

  /*
   * @param s the identfier to be converted to an object
   * @param x the name - object-id mapping
   * @param y the id-object mapping
   */
  public static StringPGPair lookupPair(String s, Hashtable x, Hashtable y) {
    // The pair always carries the unescaped text, but the lookup uses the raw s. The element stays
    // unset when s is null or absent from x.
    StringPGPair result = new StringPGPair(
      FileOps.unescapeBackslashes(s)
    );
    ((Category)log).debug(new StringBuffer().append("retrieving ").append(s).toString());
    if (s != null)
      if (x.get(s) != null) {
        PGElement pge = (PGElement)y.get(x.get(s));
        ((Category)log).debug(new StringBuffer().append("pge").append(pge).toString());
        result.setElement(pge);
      }
    return result;
  }

  /**
   * write the code for a command call to the writer.
   * @param out a print writer
   * @param commandName the name of the command
   * @param targets the target elements
   */
  public static void writeCall(PrintWriter out, String commandName, ElementSet targets) {
    // No line break is printed, so consecutive calls share a line unless one is written between
    // them.
    out.print(commandName);
    out.print('(');
    out.print(targets.toTupleString());
    out.print(");");
  }
}
