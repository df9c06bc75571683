package app.ui;

import org.apache.log4j.Logger;

/**
 * Pool of reusable job objects, to relieve the garbage collector.
 * 
 */
public class JobCache {

	private final static Logger log = Logger.getLogger("de.telnetec.kernel.JobCache");
	
	private String cacheName;
	private int logCounter;
	
	private Task head, last;

	private int size, outstanding;

	private Provider factory;

	private int maxSize;

	/**
	 * Creates a JobCache of size 5 with maximum size of 50.
	 * @param fac
	 */
	public JobCache(final Provider fac){
		this(fac, 5,50);
	}
	
	/**
	 * Creates a JobCache with the given initial size and the maximum size.
	 */
	public JobCache(final Provider fac, final int init, final int max) {
		factory = fac;
		maxSize = max;
		
		for (int i = 0; i < init; i++) {
			// The prefill goes through release and drives outstanding below zero, which is why it
			// is reset afterwards.
			release(factory.get());
		}
		if (log.isDebugEnabled()) {
			cacheName = fac.getClass().getName();
		}
		outstanding = 0;
	}

	/**
	 * Counts the task as returned even when the pool is full. In that case the task is simply
	 * dropped.
	 */
	public synchronized void release(Task j) {
		outstanding--;
		if (size >= maxSize) {
			return;
		}

		j.next = null;
		if (head == null) {
			head = j;
			last = j;
		} else {
			last.next = j;
			last = j;
		}
		size++;

		if (log.isDebugEnabled()) {
			logCounter++;
			if (logCounter % 50 == 0) {
				log.debug(cacheName + "/" + logCounter+ "/ret: "
						+ size);
			}
		}
	}
	
	
	/**
	 * When the pool is empty a new task is created. It is counted as outstanding but is kept only
	 * if there is room on release.
	 */
	public synchronized Task acquire() {
		outstanding++;
		if (head != null) {
			Task j = head;
			head = head.next;
			size--;

			if (log.isDebugEnabled()) {
				logCounter++;
				if (logCounter % 50 == 0) {
					log.debug(cacheName + "/" + logCounter + "/get: "
							+ size);
				}
			}
			return j;
		}

		if (log.isDebugEnabled()) {
			logCounter++;
			log.debug(cacheName + "/" + logCounter + ": Create.");
		}
		return factory.get();
	}

	public int getOutstanding() {
		return outstanding;
	}

}
