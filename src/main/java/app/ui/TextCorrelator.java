package app.ui;

import de.telnetec.api.Main;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads a chain of words whose rule sets have attached their objects, and finds the script the
 * words describe best. Readings go along the chain word by word: at each word a reading either
 * leaves the word out or takes one of the word's objects, which yields the readings of its
 * collectFor and moves on past the words the object was attached to. At each word only the best
 * readings (by the goodness of their builders) are followed further. Where a sentence ends, the
 * commands of each reading are executed, which closes its last command.
 */
public class TextCorrelator {

    public static final Logger log = Logger.getLogger("cinderella.textinput.correlator");

    /** How many readings are followed at each word. */
    private static final int WIDTH = 100;

    /**
     * The builders carry the api of the construction the scripts are built for; the correlator
     * reads only the words.
     */
    public TextCorrelator(Main content) {
    }

    /**
     * The best reading of the chain, built on the given builder (which stays as it is); its
     * commands are applied before it is returned.
     */
    public ScriptBuilder correlate(ScriptBuilder start, TextChain chain) {
        IdentityHashMap waiting = new IdentityHashMap();
        enqueue(waiting, chain.first(), start.copy());
        for (WordNode n = chain.first();; n = n.next) {
            Vector here = prune((Vector) waiting.remove(n));
            if (n.isSentinel()) {
                ScriptBuilder best = here.isEmpty() ? start.copy() : (ScriptBuilder) here.firstElement();
                best.execute();
                if (log.isDebugEnabled()) {
                    log.debug("best reading:");
                    best.logState();
                }
                return best;
            }
            Collection tokens = n.getTokens();
            boolean sentenceStart = n.prev != chain.head && n.prev.hasTerminal();
            for (Iterator i = here.iterator(); i.hasNext();) {
                ScriptBuilder b = (ScriptBuilder) i.next();
                if (sentenceStart) {
                    // the sentence before is done: its last command is closed
                    b.execute();
                }
                ScriptBuilder skip = b;
                if (!tokens.isEmpty()) {
                    skip = b.copy();
                    skip.adjustGoodness(-skipCost(tokens));
                }
                enqueue(waiting, n.next, skip);
                for (Iterator t = tokens.iterator(); t.hasNext();) {
                    ConnectableObject o = (ConnectableObject) t.next();
                    WordNode after = after(n, o);
                    for (Iterator a = o.collectFor(b).iterator(); a.hasNext();) {
                        enqueue(waiting, after, (ScriptBuilder) a.next());
                    }
                }
            }
        }
    }

    /**
     * What leaving out a word costs a reading: the highest priority among the objects the rule
     * sets attached to it, so that a reading which uses what the words say comes first.
     */
    private static int skipCost(Collection tokens) {
        int cost = 0;
        for (Iterator t = tokens.iterator(); t.hasNext();) {
            cost = Math.max(cost, ((ConnectableObject) t.next()).getIndex());
        }
        return cost;
    }

    private static void enqueue(IdentityHashMap waiting, WordNode n, ScriptBuilder b) {
        Vector v = (Vector) waiting.get(n);
        if (v == null) {
            v = new Vector();
            waiting.put(n, v);
        }
        v.add(b);
    }

    /** The word after those the object was attached to, from n on. */
    private static WordNode after(WordNode n, ConnectableObject o) {
        WordNode after = n.next;
        if (o instanceof PrioritizedList) {
            Vector words = ((PrioritizedList) o).elements;
            while (!after.isSentinel() && words.contains(after)) {
                after = after.next;
            }
        } else {
            for (int i = 1; i < o.count() && !after.isSentinel(); i++) {
                after = after.next;
            }
        }
        return after;
    }

    /** The best readings, best first, each reading once. */
    private static Vector prune(Vector readings) {
        Vector result = new Vector();
        if (readings == null) {
            return result;
        }
        Collections.sort(readings);
        HashSet seen = new HashSet();
        for (Iterator i = readings.iterator(); i.hasNext() && result.size() < WIDTH;) {
            ScriptBuilder b = (ScriptBuilder) i.next();
            if (seen.add(b.toString())) {
                result.add(b);
            }
        }
        return result;
    }
}
