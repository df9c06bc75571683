/*
 * Wraps a group element and holds one drawable per child whose childFlag is set. A child with a
 * transform gets the element's tmpTransform, and any other child gets the element's appearance.
 * refresh updates the transform algorithm when needed and rebuilds the children when the
 * MTransform version changes. It then refreshes each flagged child. Drawing runs from the last
 * child to the first, while hit testing runs from the first, so the child painted on top is the
 * one found first.
 */
package app.ui;

import de.telnetec.algorithms.MTransform;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;

import java.awt.Graphics2D;

public class PolygonGroup extends DrawableElement {

	/**
	 * This initial ten-slot array is replaced in initChildren by one sized to maxIndex.
	 */
	public DrawableElement children[] = new DrawableElement[10];

	public int childCount = 0;

	public PolygonGroup(PGElement p, DrawContext construction) {
		super(p, construction);
		initChildren(p, construction);
	}

	private void initChildren(PGElement p, DrawContext construction) {
		// Unflagged slots stay null, which is why every loop checks childFlags before touching a
		// child.
		childCount = ((PGMElement) p).maxIndex;
		children = new DrawableElement[childCount];
		element = p;
		this.construction = construction;
		for (int i = 0; i < childCount; i++) {
			if (((PGMElement) element).childFlags[i]) {
				children[i] = this.construction
						.createDrawable(((PGMElement) element).children2[i]);
				if (((MTransform) element.algorithm).usesTransform(i))
					children[i].setTransform(((PGMElement) element).tmpTransform);
				else
					children[i].setStyle(element.getAppearance());
			}
		}
	}

	/**
	 * Starts at -1, so the first refresh rebuilds the children unless the version is also -1.
	 */
	public int lastTransformId = -1;

	public void refresh() {
		if (((MTransform) element.algorithm).needsUpdate) {
			element.algorithm.update();
			((MTransform) element.algorithm).needsUpdate = false;
		}
		// The previous refreshing flag is saved here and restored after the children refresh, so
		// nested group refreshes leave the outer value intact.
		boolean tb = Construction.refreshing;
		Construction.refreshing = true;
		if (element.algorithm instanceof MTransform
				&& ((MTransform) element.algorithm).version!= lastTransformId) {
			initChildren(element, construction);
			lastTransformId = ((MTransform) element.algorithm).version;
		}
		for (int i = 0; i < childCount; i++) {
			if (((PGMElement) element).childFlags[i]) {
				children[i].refresh();
			}
		}
		Construction.refreshing = tb;
	}

	public void draw(Graphics2D os) {
		for (int i = childCount - 1; i >= 0; i--) {
			if (((PGMElement) element).childFlags[i])
				children[i].draw(os);
		}
	}

	public void drawStroke(Graphics2D os) {
		for (int i = childCount - 1; i >= 0; i--) {
			if (((PGMElement) element).childFlags[i])
				children[i].drawStroke(os);
		}
	}

	public boolean hitTest(int x, int y) {
		return hitTestAt(x, y);
	}

	/**
	 * selectedIndex is cleared first, so a miss leaves it at -1 and a hit records the first
	 * flagged child that reports one.
	 */
	public boolean hitTestAt(int x, int y) {
		((PGMElement) element).selectedIndex = -1;
		for (int i = 0; i < childCount; i++) {
			if (((PGMElement) element).childFlags[i]
					&& children[i].hitTestAt(x, y)) {
				((PGMElement) element).selectedIndex = i;
				return true;
			}
		}
		return false;
	}

}
