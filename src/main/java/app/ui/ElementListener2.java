package app.ui;

/**
 * Changes are reported via three events: elementAdded, elementRemoved, elementChanged.
 * 
 */
public interface ElementListener2 {

   /**
    * Each event reports one element added, removed or changed.
    */
   public void elementAdded(TimedEvent evt);

   public void elementRemoved(TimedEvent evt);

   public void elementChanged(TimedEvent evt);
}
