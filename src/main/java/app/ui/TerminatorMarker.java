package app.ui;

/**
 * Marks the ends of the sentences of a chain: each full stop or exclamation mark becomes a
 * terminal word, where matching stops, and a chain whose last word is none of them gets a full
 * stop at its end, so that its last word can be matched too.
 */
public class TerminatorMarker implements Mapper {

    public TextChain map(TextChain chain) {
        WordNode last = null;
        for (WordNode n = chain.first(); !n.isSentinel(); n = n.next) {
            if (isSentenceEnd(n)) {
                n.setTerminal(true);
            }
            last = n;
        }
        if (last != null && !isSentenceEnd(last)) {
            chain.append(".", last.getIndex() + 1);
            chain.tail.prev.setTerminal(true);
        }
        return chain;
    }

    private static boolean isSentenceEnd(WordNode n) {
        return ".".equals(n.getText()) || "!".equals(n.getText());
    }
}
