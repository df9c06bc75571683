/*
 * Callback interface with one method that receives an int id.
 */
package app.ui;

public interface IndexListener {
    public void onIndexChanged(int id);
}
