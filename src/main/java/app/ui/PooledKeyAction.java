/*
 * Pooled task for a key release: obtain takes an instance from the shared pool and binds the mode
 * and event, execute passes the release on, and finish returns it.
 */
package app.ui;

import java.awt.event.KeyEvent;

/**
 * Pooled task that hands a released key to a mode.
 */
public class PooledKeyAction extends KeyInteraction {

	private static JobCache pool = new JobCache(new Provider() {
		public Task get() {
			return new PooledKeyAction();
		}
	});

	private PooledKeyAction() {
	}

	public static Task obtain(AbstractMode s, KeyEvent e) {
		PooledKeyAction d = (PooledKeyAction) pool.acquire();
		d.setEvent(s, e);
		return d;
	}

	public void finish() {
		pool.release(this);
	}

	public void execute() {
		tool.keyReleased(keyEvent);
	}
}
