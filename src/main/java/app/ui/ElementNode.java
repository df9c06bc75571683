/*
 * Exercise name attribute that, when executed, hands itself to the visitor's visitElement and
 * ignores the path; both constructors pass their values straight to the superclass.
 */
package app.ui;

public class ElementNode extends ExerciseNameAttribute {

  public ElementNode(int scope, int type, int source, int key) {
    super(scope, type, source, key);
  }

  public ElementNode(int scope, int type, int source, int key,
      boolean reversedTypes) {
    super(scope, type, source, key, reversedTypes);
  }

  public void execute(ParameterVisitor visitor, String path) {
    visitor.visitElement(this);
  }
}
