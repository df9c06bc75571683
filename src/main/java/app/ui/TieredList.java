/*
 * Keeps depth+1 parallel Vectors whose entries correspond by index: the top layer holds the added
 * Linkables, and each lower layer holds what getLinked() returned for them. copyLayer links each
 * element of one layer to the element at the same index in another. propagate copies the top layer
 * down to a level, while flushTo copies a level up and then unlinks it.
 */
package app.ui;

import java.util.Vector;

abstract public class TieredList implements Container2 {
	public TieredList(int levels) {
		layers = new Vector[levels+1];

		depth = levels;
		
		for (int i=0; i<=depth; i++) {
			layers[i] = new Vector(100);
		}
	}

	public void propagate(int level) {
		copyLayer(depth, level);
	}
	
	public void copyLayer(int from, int to) {
		for (int e=0; e<count; e++) {
			((Linkable)layers[to]  .elementAt(e)).link(
			((Linkable)layers[from].elementAt(e)));
		}	
	}
	
	public void flushTo(int level) {
		copyLayer(level, depth);

		for (int e=0; e<count; e++) {
			((Linkable)layers[level].elementAt(e)).unlink();
		}	
	}

	public void add(Linkable l) {
		if (layers[depth].contains(l)) return;
		
		for (int i=0; i < depth; i++) {
			layers[i].addElement(l.getLinked());
		}
		layers[depth].addElement(l);
		count ++;
	}

	public void remove(Linkable l) {
		if (!(layers[depth].contains(l))) return;
		
		// A single index removes the matching entry from every layer, which keeps the layers
		// aligned.
		int ind = layers[depth].indexOf(l);
		int i;
		for (i=0; i <= depth; i++) {
			layers[i].removeElementAt(ind);
		}

		count--;
	}

	public Vector getLayer(int i) {
		return layers[i];
	}
	
	private int count = 0;
	private Vector layers[];
	private int depth;
}
