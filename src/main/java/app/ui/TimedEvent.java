/*
 * An EventObject that records the wall-clock time in milliseconds when it is created.
 */
package app.ui;

import java.util.EventObject;

public class TimedEvent extends EventObject {
	public TimedEvent(Object src) {
		super(src);
	}
	
	public long time = System.currentTimeMillis(); 
}
