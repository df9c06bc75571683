/*
 * Base for actions fired by buttons and menu items. actionPerformed turns the AWT event into a
 * task carrying this action, the port of the source window and the shift state, and queues it on
 * the shared dispatcher task queue, where the subclass's execute does the work. createButton and
 * the menu item methods build the controls, label them from the message resources under getKey,
 * and register this action as their listener.
 */
package app.ui;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindyActionEvent;
import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/** Represents an CinderellaKernel action to be dispatched (by the
    dispatcher) as a reaction to events in the application like keystrokes
    or mouse actions.
 **/
public abstract class DispatchAction extends CindyFunction implements ActionListener  {
	private static final Logger log = Logger.getLogger("de.telnetec.actions.Action");

	
    /** Wraps this action in a task for the port of the event's window
        and hands it to the dispatcher.
     **/
    public final void actionPerformed(ActionEvent e) {
    	if ( log.isDebugEnabled() )
    		log.debug("ACTION: "+Messages.getName(getKey()));

        Window wwnd = SwingUtil.getEventWindow(e);
        if ( wwnd != null )
            ResourceImages.setOwnerFrame( (Frame) wwnd );
        DrawContext port = null;
        // Events from windows other than a PortFrame pass a null port to execute.
        if ( wwnd instanceof PortFrame )
            port = ((PortFrame) wwnd).getPort();
        
        boolean isShiftDown = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
        
    	Task tsk = DispatchAction2.obtain(this, port, isShiftDown, dispatcher );
        // Recording listeners receive the same action, port and shift flag as the queued task.
        if ( CinderellaEvent.isCaptureEnabled() )
            AppContext.fireEvent(new CindyActionEvent( dispatcher, this, isShiftDown, port ) );
    	Dispatcher.taskQueue.post( tsk );
        Dispatcher.taskQueue.finish( dispatcher );
    }

    public abstract void execute(DrawContext port, boolean isShiftDown);

    public ToolButton createButton(boolean addAL) {
        ToolButton b = AppFactory.createNamed(Messages.getName(getKey()), Messages.getIcon(getKey()));
        if ( addAL ) 
            b.addActionListener(this);
        String tip = Messages.getTooltip(getKey());
        if ( tip != null )
            b.setToolTipText(tip);
        return b;
    }
    
    /**
     * The configuration string and mode switch are ignored, so the item depends only on the port's
     * frame.
     */
    public MenuItem createMenuItem( String config, ObservableModeSwitch ms, DrawContext port ) {
        return createMenuItemFor(port);
    }

    public MenuItem createMenuItemFor( DrawContext port ) {
        String label = Messages.getName(getKey());
        MenuItem mi = new FrameMenuItem(label, (Frame) SwingUtil.frameOf(port));
        mi.addActionListener(this);
        registerMenuItem(mi);
        return mi;        
    }

}
