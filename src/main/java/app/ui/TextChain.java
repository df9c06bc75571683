package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Instances of this class represent a chain of words or punctuation
 * marks that were constructed from a single string via tokenizing.<br>
 * The nodes of the chain lie between a head and a tail sentinel.
 */
public class TextChain {
    /**
     * The head overrides nothing. Only the tail reports itself as a sentinel, has no text and
     * counts as terminal.
     */
    public WordNode head = new WordNode(null) {
    };
    public WordNode tail = new WordNode(null) {
        @Override
        public boolean isSentinel() {
            return true;
        }

        @Override
        public String toString() {
            return "";
        }

        @Override
        public boolean hasTerminal() {
            return true;
        }
    };

    {
        head.next = tail;
        tail.prev = head;
    }

    /**
     * Builds a new empty chain.
     */
    public TextChain() {
    }

    /**
     * Builds a new chain from the given string.<br>
     * The string is split at whitespace (" \n\t\r\f") with
     * {@link StringTokenizer}; each of the marks ".,:!" becomes
     * a node of its own.
     */
    public TextChain(String s) {
        // n numbers the nodes in order across the whole string. For "Hi, there." the nodes are
        // "Hi" 0, "," 1, "there" 2, "." 3.
        int n = 0;
        StringTokenizer tok = new StringTokenizer(s, " \n\t\r\f");
        while (tok.hasMoreTokens()) {

            String oneWord = tok.nextToken();
            // The third argument true makes each mark a token of its own, so "Hi," yields "Hi" and
            // ",".
            StringTokenizer tok2 = new StringTokenizer(oneWord, ".,:!", true);
            while (tok2.hasMoreTokens()) {
                append(tok2.nextToken(), n++);
            }
        }
    }

    /**
     * Returns the node following the head (the tail sentinel if the chain is empty).<br>
     */
    public WordNode first() {
        return head.next;
    }

    /** The same as first: where a walk over the chain starts. */
    public WordNode getRoot() {
        return first();
    }

    /**
     * Appends a new node to the end of the chain.
     */
    public void append(String w, int n) {
        tail.insertAfter(new WordNode(w, n));
    }

    /**
     * Returns an iterator for this chain.<br>
     * Punctuation nodes are appended to the preceding word
     * without whitespace in between.<br>
     * The iterator returns words instead of word nodes.
     * A remove deletes the current node from the chain.
     */
    public Iterator iterator() {
        return new Iterator() {
            // The iterator starts on the head, so the first call to next moves onto the first real
            // node.
            private WordNode cur = head;
            // The first node consumed by the last call to next.
            private WordNode start = head;

            public boolean hasNext() {
                return !(cur.next.isSentinel());
            }

            public Object next() {
                if (cur.next.isSentinel()) {
                    throw new NoSuchElementException();
                }

                cur = cur.next;
                start = cur;
                StringBuffer sb = new StringBuffer();
                String text = cur.getText();
                if (text != null) {
                    sb.append(text);
                }
                // Absorbs the punctuation nodes that follow, so "Hi" and "," come back as the
                // single word "Hi,".
                while (!cur.isSentinel() && cur.next.isPunctuation()) {
                    cur = cur.next;
                    sb.append(cur.getText());
                }

                return sb.toString();
            }

            // cur is the last node consumed by next, so this can be a trailing punctuation node;
            // every node from start up to cur is removed.
            public void remove() {
                while (start != cur) {
                    WordNode n = start.next;
                    start.remove();
                    start = n;
                }
                cur.remove();
            }
        };
    }

    /**
     * Returns the text from the first node up to the tail.
     */
    public String toString() {
        return head.next.textBetween(tail);
    }

    /**
     * Returns the string form of the first node.
     */
    public String text() {
        // For an empty chain this is the tail, which yields "".
        return head.next.toString();
    }
}
