/*
 * execute runs performStep, then sets done, which stays false if performStep throws.
 */
package app.ui;

public abstract class SingleStepAction extends ResettableComponent
{
    public abstract void performStep();
    
    public void execute()
    {
        performStep();
        done=true;
    }
    
    public Object result;
    
    public boolean done;
}
