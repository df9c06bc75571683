/*
 * A pooled drawing step that paints a marker at a stored position. Type 500 draws a cross when
 * there is no element or the element is dirty; type 501 draws an arrow when there is no element or
 * it is selected; any other type throws. Instances come from a shared StrokeCache through obtain
 * and go back to it through unlink.
 */
package app.ui;

import app.geometry.ObjectFactory;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class DrawCommand extends ListNode {
	private Vec position = new Vec();
	private int type;
	public int depth() {
		return type;
	}

	private PGElement element;
	private static StrokeCache pool = new StrokeCache(new ObjectFactory() {
		public ListNode create() {
			return new DrawCommand();
		}
	}, 5, 2000);
	
	public void draw(Graphics2D g, Renderer renderer) {
		switch (type) {
		case 500:
			if(element == null || element.isDirty()) {
				renderer.drawCross(position, g);
			}
			break;
		case 501:
			if ((element == null || element.isSelected())) {
				renderer.drawArrow(position, g);
			}
			break;
		default:
			throw new IllegalStateException("unknown type");
		}
	}

	public ListNode copy() {
		return obtain(type, position, element);
	}
	public static DrawCommand obtain(int type, Vec position,
			PGElement element) {
		DrawCommand draw = (DrawCommand) pool.acquire();
		draw.init(position, element);
		draw.type = type;
		return draw;
	}
	public void init(Vec position, PGElement element) {
		this.position.assign(position);
		this.element = element;
	}

	public void unlink() {
		pool.release(this);
	}

	/**
	 * Overwrites this node's type, position and element with those of v. A v that is not a
	 * DrawCommand makes the cast throw ClassCastException.
	 */
	public void insertAfter(ListNode v) {
		DrawCommand draw = (DrawCommand)v;
		this.type = draw.type;
		this.init(draw.position, draw.element);
	}
}
