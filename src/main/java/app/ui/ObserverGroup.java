/*
 * Listens to one Observable and, on each notification, checks every registered watch against the
 * flag that changed. Each watch that matched then sets its target flag. A watch lists flags with
 * required values; its last flag is the target and the others are its conditions.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Group flags so you can be informed if they get into a special combination.
 * For example when two flags are true, set the third flag.
 */
public class ObserverGroup implements Observer {

	public Vector observers = new Vector();

	public ObserverGroup(Observable src) {
		src.addObserver(this);
	}

	@Override
	public void update(Observable o, Object args) {
		// All checks run before any apply, so every watch sees the flag values as they were before
		// any target was written.
		for (int i = 0; i < observers.size(); i++) {
			((Watch) observers.elementAt(i)).check((ObservableFlag) o);
		}
		for (int i = 0; i < observers.size(); i++) {
			((Watch) observers.elementAt(i)).apply();
		}
	}

	public void addTripleWatch(ObservableFlag b1, boolean v1, ObservableFlag b2, boolean v2, ObservableFlag b3, boolean v3) {
		Watch w = new Watch(b1, v1, b2, v2, b3, v3);
		observers.addElement(w);
	}

	public void addQuadWatch(ObservableFlag b1, boolean v1, ObservableFlag b2, boolean v2, ObservableFlag b3, boolean v3, ObservableFlag b4,
			boolean v4) {
		Watch w = new Watch(b1, v1, b2, v2, b3, v3);
		w.flags = new ObservableFlag[] { b1, b2, b3, b4 };
		w.conditions = new boolean[] { v1, v2, v3, v4 };
		observers.addElement(w);
	}

	private class Watch {
		public ObservableFlag[] flags;

		public boolean[] conditions;

		public boolean pending = false;
		Watch(ObservableFlag f1, boolean c1, ObservableFlag f2, boolean c2, ObservableFlag f3, boolean c3) {
			flags = new ObservableFlag[3];
			flags[0] = f1;
			flags[1] = f2;
			flags[2] = f3;
			conditions = new boolean[3];
			conditions[0] = c1;
			conditions[1] = c2;
			conditions[2] = c3;

		}

		public void check(ObservableFlag f) {
			boolean allok = true;
			boolean iscause = false;
			pending = false;
			int size = flags.length;
			// The last flag is excluded, so changing only the target never fires its own watch;
			// with conditions A true and B false and target C true, C is set only when A or B
			// changed and both match.
			for (int i = 0; i < size -1 ; i++) {
				allok &= (flags[i].value == conditions[i]);
				iscause |= (f == flags[i]);
			}
			if (allok && iscause) {
				pending = true;
			}
		}

		public void apply() {
			if (pending) {
				flags[flags.length-1].setValue(conditions[conditions.length-1]);
			}
			pending = false;
		}
	}
}
