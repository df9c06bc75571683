/*
 * Holds a list of script nodes and turns it into a list value, into its bracketed text form, or
 * into a pass that hands the free-variable vector to each node's filter. setElements supplies the
 * list; when it is null, each method yields an empty result or returns the vector unchanged.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

 public class Formula extends ArgumentFormula {
  public Vector elements;
  
  public Formula(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  public void setElements(Vector elements) {
    this.elements = elements;
  }

  public ScriptValue evaluate() {
    ComplexList result = newList();
    if (elements == null) {
      return result;
    }
    
    // Null entries become NullValue.INSTANCE instead of being skipped, so the result keeps one
    // item per position: three elements with a null middle one give three items.
    for (int i=0; i<elements.size(); i++) {
      ScriptNode elem = (ScriptNode) elements.elementAt(i);
      if (elem != null) {
        result.add(elem.evaluate());
      } else {
        result.add(NullValue.INSTANCE);
      }
    }
    return result;
  }
  
  public String argsToString() {
    String ret = "[";
    if (elements != null) {
      for (int i=0; i<elements.size(); i++) {
        ScriptNode elem = (ScriptNode) elements.elementAt(i);
        // A null element is handed to toStringOrPlaceholder as well, so the commas still line up
        // with positions, as in "[a,?,b]"-style output for three entries.
        ret += ScriptNode.toStringOrPlaceholder(elem);
        if (i < elements.size()-1) {
          ret += ",";
        }
      }
    }
    return ret+"]";
  }
  
  public Vector filter(Vector free) {
    if (elements != null) {
		for (int i=0; i<elements.size(); i++) {
		  ScriptNode node = (ScriptNode) elements.get(i);
		  if (node != null) {
		    node.filter(free);
		  }
		}
		return free;
    } else {
      return free;
    }
  }
}
