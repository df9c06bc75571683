package app.ui;

import java.util.HashMap;

/**
 * Counts, per kind of object, the numbers the script builder tries for new names.
 */
public class IdGenerator {
    private final HashMap counters = new HashMap();

    /** The next number for a name of the given kind: 1, 2, 3 and so on. */
    public int next(Integer kind) {
        Integer last = (Integer) counters.get(kind);
        int n = last == null ? 1 : last.intValue() + 1;
        counters.put(kind, Integer.valueOf(n));
        return n;
    }
}
