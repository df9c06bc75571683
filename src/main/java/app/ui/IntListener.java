/*
 * Callback that receives a single int value through onValue.
 */
package app.ui;

public interface IntListener
{

    public abstract void onValue(int i);
}
