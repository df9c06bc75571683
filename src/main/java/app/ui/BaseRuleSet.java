package app.ui;

/**
 * A rule set of the text input's parser. A rule is a pattern, a sequence of words or matchers
 * (objects whose equals accepts a word), and a supplier: wherever the pattern matches the chain
 * the supplier's object is attached to the matched words, as a token on the first and as an
 * alternate on the others, and the matching goes on after them. A rule set fills one of the
 * rule hooks, which configure calls in turn.
 */
public abstract class BaseRuleSet implements ParserFactory {

    public void configure(TextChain chain) {
        defineRules(chain);
        registerRules(chain);
        applyRules(chain);
        registerDefaults(chain);
    }

    public void defineRules(TextChain chain) {
    }

    public void registerRules(TextChain chain) {
    }

    public void applyRules(TextChain chain) {
    }

    public void registerDefaults(TextChain chain) {
    }

    /**
     * Attaches the object to count words from start on; returns the word after them.
     */
    public WordNode applyRule(WordNode start, int count, ConnectableObject o) {
        WordNode n = start;
        for (int i = 0; i < count && !n.isSentinel(); i++) {
            if (i == 0) {
                n.addToken(o);
            } else {
                n.addAlternate(o);
            }
            o.addElement(n);
            n = n.next;
        }
        return n;
    }

    /**
     * Applies the rules along the chain: at each word the first pattern that matches there is
     * applied, so more specific patterns go first.
     */
    public void addRules(TextChain chain, Object[][] patterns, Supplier[] suppliers) {
        WordNode n = chain.first();
        while (!n.isSentinel()) {
            WordNode next = n.next;
            for (int i = 0; i < patterns.length; i++) {
                if (n.match(patterns[i])) {
                    next = applyRule(n, patterns[i].length, suppliers[i].get());
                    break;
                }
            }
            n = next;
        }
    }

    public void addRule(TextChain chain, Object[] pattern, Supplier supplier) {
        addRules(chain, new Object[][] {pattern}, new Supplier[] {supplier});
    }

    /** The same as addRule. */
    public void add(TextChain chain, Object[] pattern, Supplier supplier) {
        addRule(chain, pattern, supplier);
    }
}
