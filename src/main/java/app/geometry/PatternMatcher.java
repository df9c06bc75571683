/*
 * Walks a chain of word nodes from its root to the end node. Wherever a pattern matches, it
 * creates an action from the given supplier, attaches the matched run of nodes to it and continues
 * after the run. Subclasses supply visit.
 */
package app.geometry;

import app.ui.ConnectableObject;
import app.ui.Supplier;
import app.ui.TextChain;
import app.ui.WordNode;

public abstract class PatternMatcher implements Visitor {
    
    public void matchAll(TextChain tree, Object[] toMatch, Supplier type) {
        WordNode ref = tree.getRoot();
        while (true) {
            if (ref.isEnd()) {
                break;
            }
            else if (ref.matches(toMatch)) {
                ConnectableObject a = type.createAction();
                // Matched nodes are consumed, so matches never overlap, and the scan resumes at
                // the node after the run.
                ref = matchNodes(ref, toMatch.length, a);
            }
            else
                ref = ref.next;
        }
    }
    
    public void matchEach(TextChain tree, Object[][] toMatch, Supplier[] types) {
        if (toMatch.length != types.length) 
            throw new RuntimeException("precondition violated: toMatch.length != types.length");
        WordNode ref = tree.getRoot();
        while (true) {
            if (ref.isEnd()) {
                break;
            }
            else {
                boolean matched = false;
                // Patterns are tried in array order and the first match wins; a node that matches
                // none moves the scan on by one.
                for (int i = 0, last = toMatch.length; i < last && !matched; i++) {
                    Object[] arg = toMatch[i];
                    if (ref.matches(arg)) {
                        ConnectableObject a = types[i].createAction();
                        ref = matchNodes(ref, arg.length, a);
                        matched = true;
                    }
                }
                if (!matched)
                    ref = ref.next;
            }
        }
    }
    
    public WordNode matchNodes(WordNode start, int count, ConnectableObject action) {
        WordNode n = start;
        for (int i = 0; i < count; i++) {
            // The first node of the run gets attachFirst and later ones attachNext, and each node
            // is added to the action in chain order.
            if (i == 0) n.attachFirst(action); else n.attachNext(action);
            action.addElement(n);
            n = n.next;
        }
        return n;
    }

    public abstract void visit(TextChain n);

} // end PatternMatcher
