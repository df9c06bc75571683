/*
 * Indexes element objects by attribute so that one value can be read from or written to every
 * object sharing an attribute. groups holds one TreeMap per getTop() value, keyed by attribute,
 * each entry holding a TreeSet of objects ordered by hash code. addObject and removeObject keep
 * the sets and tell listeners when an attribute gains its first object or is left with none;
 * setValue writes to a whole set and records undo steps.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Groups objects by their attributes and sets attribute values on all
 * objects of a group.
 */
public class AttributeIndex {

	private static final Logger LOG = Logger.getLogger("de.telnetec.inspector.Tab");

	private ArrayList groups = new ArrayList();

	/**
	 * Attributes equal in getRight() and getBottom() count as one key and share one set; e.g.
	 * rights 3 and 3 with bottoms 5 and 2 give 0, then 3, so the bottom-2 attribute sorts first.
	 */
	private final Comparator attributeComparator = new Comparator() {

		public int compare(Object arg0, Object arg1) {
			Undoable a1 = (Undoable) arg0;
			Undoable a2 = (Undoable) arg1;
			int res = a1.getRight() - a2.getRight();
			if (res == 0) {
				res = a1.getBottom() - a2.getBottom();
			}
			return res;
		}
	};

	private final Comparator hashComparator = new Comparator() {

		public int compare(Object o1, Object o2) {
			return o1.hashCode() - o2.hashCode();
		}
	};

	private Vector listeners = new Vector();

	public void addObject(Undoable a, ScriptableElement o) {
		
		// Pads groups up to index getTop(), e.g. getTop() 2 on an empty list adds maps 0, 1 and 2,
		// so findSet can index it.
		while(this.groups.size()<=a.getTop())
			this.groups.add(new TreeMap(attributeComparator));
		
		TreeSet set = findSet(a);
		set.add(o);
		// A size of one right after the add means this object is the attribute's first, so
		// listeners hear of it.
		if (set.size() == 1) {
			fireAttributeAdded(a);
		}
	}

	public void addObjectTree(ScriptableElement o) {
		for (int i = 0; i < o.getAttributeList().size(); i++) {
			Undoable a = (Undoable) o.getAttributeList().elementAt(i);
			addObject(a, o);
		}
		for (int i = 0; i < o.getChildren().length; i++) {
			ScriptableElement e = o.getChildren()[i];
			if (e != null)
				addObjectTree(e);
		}
	}

	private void fireAttributeAdded(Undoable a) {
		for (int i = 0; i < listeners.size(); i++) {
			((SelectionListener2) listeners.elementAt(i)).onSelected(a);
		}
	}

	private TreeSet findSet(Undoable a) {
		TreeMap map;
		try {
			// A getTop() past the end of groups surfaces as IllegalArgumentException; only
			// addObject grows the list.
			map = (TreeMap) groups.get(a.getTop());
		} catch (Exception e) {
			throw new IllegalArgumentException("Error in findset for attribute " + a + ": " + e);
		}
		TreeSet set = (TreeSet) map.get(a);
		// Sets are created on demand, so lookups from removeObject or getValue can leave empty
		// entries, which the iterator skips.
		if (set == null) {
			set = new TreeSet(hashComparator);
			map.put(a, set);
		}
		return set;
	}

	public void removeObject(Undoable a, ScriptableElement o) {
		TreeSet set = findSet(a);
		set.remove(o);
		if (set.isEmpty()) {
			fireAttributeRemoved(a);
		}
	}

	private void fireAttributeRemoved(Undoable a) {
		for (int i = 0; i < listeners.size(); i++) {
			((SelectionListener2) listeners.elementAt(i)).onDeselected(a);
		}
	}

	public void logGroups() {
		if (!LOG.isDebugEnabled())
			return;
		for (int i = 0; i < groups.size(); i++) {
			if (LOG.isDebugEnabled())
				LOG.debug("   Gruppe " + i);
			TreeMap map = (TreeMap) groups.get(i);
			for (Undoable a : (Set<Undoable>) map.keySet()) {
				LOG.debug(a + " -> " + map.get(a));
			}
		}
	}

	public void addListener(SelectionListener2 li) {
		listeners.addElement(li);
	}

	public void setValue(Undoable a, Value val, boolean keep, Object resolved, Dispatcher d) {
		TreeSet set = findSet(a);
		if (LOG.isDebugEnabled()) {
			LOG.debug("setvalue attribute = " + a + "to " + a.formatValue(val) + " in " + set);
		}
		HashMap entries = new HashMap();
		for (Iterator i = set.iterator(); i.hasNext();) {
			ScriptableElement o = (ScriptableElement) i.next();
			try {
				Object conv = null;
				// conv keeps the value from before the change, or the given resolved value, and
				// only when keep is false and the attribute produces values.
				if (!keep && a.isValueProducing()) {
					if (resolved != null)
						conv = resolved;
					else
						conv = o.evaluateWith(a, AttributeContext.DEFAULT);
				}
				// When applyTo declines the object, runWith sets the value on it instead.
				if (!a.applyTo(d, val, o))
					o.runWith(a, val);
				if (conv != null) {
					// Objects whose value did not change get no undo entry.
					if (!conv.equals(o.evaluateWith(a, AttributeContext.DEFAULT))) {
						ArrayList list = (ArrayList) entries.get(conv);
						if (list == null) {
							list = new ArrayList();
							entries.put(conv, list);
						}
						list.add(o);
					}
				}
			} catch (CinderellaException e) {
				LOG.error("illegal value", e);
			} catch (UnsupportedAttributeException e) {
				LOG.fatal("error 123", e);
			}
		}
		// One AttributeSetter is pushed per distinct earlier value, and nothing is recorded when
		// no object changed.
		if (!entries.isEmpty()) {
			UndoStack stack = new UndoStack("Attribute");
			for (Iterator i = entries.keySet().iterator(); i.hasNext();) {
				Object conv = i.next();
				ArrayList list = (ArrayList) entries.get(conv);
				stack.push(new AttributeSetter(list, conv, a));
			}
			d.history.record(stack);
		}
	}

	public Iterator attributeIterator() {
		return new Iterator() {
			public Iterator groupIterator;
			public Iterator keyIterator;
			private TreeMap currentMap;
			private TreeMap keyMap;
			public Undoable current;

			{
				groupIterator = groups.iterator();
				if (groupIterator.hasNext()) {
					currentMap = (TreeMap) groupIterator.next();
				}
				keyIterator = null;
				advance();
			}

			private void advance() {
				// Opens the key iterator on the pending map and moves currentMap one group ahead.
				if (keyIterator == null && currentMap != null) {
					keyMap = currentMap;
					keyIterator = currentMap.keySet().iterator();
					if (groupIterator.hasNext()) {
						currentMap = (TreeMap) groupIterator.next();
					} else {
						currentMap = null;
					}
				}
				if (keyIterator == null) {
					current = null;
					return;
				} else if (keyIterator.hasNext()) {
					current = (Undoable) keyIterator.next();
					// Attributes whose set is empty are skipped by advancing again.
					if (((TreeSet) keyMap.get(current)).isEmpty()) {
						advance();
					}
				} else {
					keyIterator = null;
					advance();
				}
			}

			public boolean hasNext() {
				// current is read ahead by advance, so null marks the end.
				return current != null;
			}

			public Object next() {
				Undoable res = current;
				advance();
				return res;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public Object getValue(Undoable a) {
		return a.resolveCommon(findSet(a));
	}

	public boolean hasObjects(Undoable a) {
		// Checks the bound first so an attribute without a group yields false instead of the
		// exception from findSet.
		return a.getTop() >= groups.size() ? false : !findSet(a).isEmpty();
	}
}
