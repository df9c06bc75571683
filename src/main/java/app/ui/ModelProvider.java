/*
 * Supplies a Model to callers through getModel.
 */
package app.ui;

public interface ModelProvider {

    public abstract Model getModel();
}
