/*
 * Pooled task for a key press: obtain takes an instance from the shared pool and binds the mode
 * and event, execute calls keyPressed, and finish hands it back.
 */
package app.ui;

import java.awt.event.KeyEvent;

/**
 * Pooled task that hands a pressed key to a mode.
 */
public class PooledKeyEvent extends KeyInteraction {

	private static JobCache pool = new JobCache(new Provider() {
		public Task get() {
			return new PooledKeyEvent();
		}
	});

	private PooledKeyEvent() {
	}

	public static Task obtain(AbstractMode s, KeyEvent e) {
		PooledKeyEvent d = (PooledKeyEvent) pool.acquire();
		d.setEvent(s, e);
		return d;
	}

	public void finish() {
		pool.release(this);
	}

	public void execute() {
		tool.keyPressed(keyEvent);
	}
}
