/*
 * Callback that receives a GraphAlgorithm through onUpdate.
 */
package app.ui;

public interface ValueListener {

    public abstract void onUpdate(GraphAlgorithm a);
}
