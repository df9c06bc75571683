/*
 * A segment between two points, recycled through one static pool shared by all instances. obtain
 * takes a node from the pool and sets its points, unlink hands it back, and draw passes both
 * points to the renderer.
 */
package app.ui;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * poolable segment between two points
 */
public class PooledSegment extends ListNode {
	public int depth() {
		return 5;
	}

	private Vec start = new Vec();

	private Vec end = new Vec();

	private boolean reversed;

	private static StrokeCache pool = new StrokeCache(new app.geometry.ObjectFactory() {
		public ListNode create() {
			return new PooledSegment();
		}
	});

	public void unlink() {
		pool.release(this);
	}

	public void draw(Graphics2D g, Renderer painter) {
		painter.drawSegment(start, end, g, false);
	}

	public static PooledSegment obtain(Vec start, Vec end, boolean reversed) {
		PooledSegment segment = (PooledSegment) pool.acquire();
		segment.set(start, end, reversed);
		return segment;
	}

	public void set(Vec start, Vec end, boolean reversed) {
		this.start.assign(start);
		this.end.assign(end);
		this.reversed = reversed;
	}

	/**
	 * The copy always has reversed set to false, whatever this segment's own flag is.
	 */
	public ListNode copy() {
		return PooledSegment.obtain(start, end, false);
	}

	/**
	 * Takes the other segment's points but keeps this segment's reversed flag; v must be a
	 * PooledSegment or the cast throws.
	 */
	public void insertAfter(ListNode v) {
		PooledSegment other = (PooledSegment) v;
		set(other.start, other.end, this.reversed);
	}
}
