/*
 * Recycles key-typed tasks through a shared JobCache: obtain takes an instance and stores the
 * event, execute forwards the key event to the tool, and finish returns the instance to the pool.
 */
package app.ui;

import java.awt.event.KeyEvent;

public class PooledKeyHandler extends KeyInteraction{

	private static JobCache pool = new JobCache(new Provider(){
		public Task get() {
			return new PooledKeyHandler();
		}
	});

	private PooledKeyHandler() {
		
	}
	
	public static Task obtain(AbstractMode s, KeyEvent e){
		PooledKeyHandler d = (PooledKeyHandler)pool.acquire();
		d.setEvent(s,e);
		return d;
	}

	public void finish() {
		pool.release(this);
	}
	
	public void execute() {
		tool.keyTyped(keyEvent);
	}
		
}
