/*
 * Script function that describes one inspectable property of an element as text. The first
 * argument is the element and the second the property name. ElementInspector supplies the value,
 * findInspectorField supplies the matching attribute's description, and the result reads as field
 * (description) = value, with the field label taken from the message lookup.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class InspectorFunction extends ArgumentFormula {

  public InspectorFunction(CindyScriptCompiler opt) {
    super(opt);
  }


  public ScriptValue evaluate() {
    ScriptValue value = args[0].evaluate();
    // An undefined name, a value that is not an element, or a property for which the inspector
    // returns null all yield NullValue.
    if (args[1].evaluate().isUndefined())
      return NullValue.INSTANCE;
    String which = args[1].evaluate().toText();

    if (value instanceof ScriptableElement) {
      ScriptableElement el = (ScriptableElement) value;
      
      
      Object res=ElementInspector.inspect(el,which);

      if (res==null) return NullValue.INSTANCE;
      
      Undoable u = findInspectorField(el, which);

      String val =  ElementInspector.toValue(res).asString();
      String field = Messages.lookup("inspector."+which);

      
      return new StringValue(compiler, field+" ("+u.getDescription()+") = "+val);
    }
    return NullValue.INSTANCE;
  }
  
  /**
   * Depth-first search: the element's own attributes first, then each non-null child in turn.
   * Returns the first attribute whose name matches, or null if none does.
   */
  private Undoable findInspectorField(ScriptableElement element, String which) {
    Undoable u=null;
    Vector attrs = element.getAttributeList();
    
    for (int i=0; i<attrs.size(); i++) {
      Undoable un = (Undoable)attrs.elementAt(i);
      if (AttributeName.nameOf(un.getBottom()).equals(which)) {
        u=un;
        break;
      }
    }
    if (u==null) {
      ScriptableElement[] children = element.getChildren();
      for (int i=0; i<children.length; i++) {
        ScriptableElement child = children[i];
        if (child != null) {
          u = findInspectorField(child, which);
        }
        if (u != null) return u;
      }
    }
    return u;
  }
}
