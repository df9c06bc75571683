/*
 * Abstract type that adds nothing to AlgorithmBase, so subclasses inherit its behavior unchanged.
 */
package app.ui;

public abstract class Base extends AlgorithmBase {

}
