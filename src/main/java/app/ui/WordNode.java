/*
 * Forms one word in a doubly linked chain that input word sequences are matched against and that
 * objects are attached to as tokens or alternates. Matching walks forward through next, one input
 * element per word, and hasOverlap looks ahead over the same links for words carrying tokens.
 * Walks end at a node whose isSentinel answers true; this class answers false.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class WordNode {

    public static final Logger log = Logger.getLogger("cinderella.textinput.word");

    public WordNode prev, next;

    private String text;
    private int wordCount = 0;
    private int index;

    public WordNode(String text) {
        this(text, -1);
    }

    public WordNode(String text, int index) {
        this.text = text;
        this.index = index;
    }

    public int getIndex(){ return index;}

    public boolean isSentinel() {
        return false;
    }

    /**
     * Links n in ahead of this node, between prev and this; prev must be non-null, and n's old
     * links are overwritten without being unlinked.
     */
    public void insertAfter(WordNode n) {
        n.prev = prev;
        n.next = this;
        prev.next = n;
        prev = n;
    }

    /**
     * Joins the two neighbours to each other; this node keeps its own prev and next, and both
     * neighbours must exist.
     */
    public void remove() {
        prev.next = next;
        next.prev = prev;
    }

    public String getText() {
        return text;
    }

    /**
     * True when the flag is set or the next node is the sentinel; matchFrom fails at any such
     * word.
     */
    public boolean hasTerminal() {
        return terminal || next.isSentinel();
    }

    public void setTerminal(boolean b) {
        terminal = b;
    }

    /**
     * when set, matching stops at this word
     */
    public boolean terminal = false;

    /**
     * A TreeSet settles duplicates and order by comparison, so tokens must be mutually comparable,
     * and two that compare equal count as one.
     */
    private TreeSet tokens = new TreeSet();

    /**
     * Add a token to this node. Silently ignored if already present.
     */
    public void addToken(ConnectableObject o) {
        tokens.add(o);
    }

    public Iterator tokenIterator() {
        return tokens.iterator();
    }

    /**
     * get all tokens attached to this node
     */
    public Collection getTokens() {
        return tokens;
    }
    private TreeSet alternates = new TreeSet();

    public void addAlternate(ConnectableObject o) {
        alternates.add(o);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        if (text != null) {
            b.append("'");
            b.append(text);
            b.append("'");
        } else {
            b.append("<null>");
        }
        if(tokens.size() > 0) b.append(": ");
        for (Iterator iter = tokens.iterator(); iter.hasNext();) {
            ConnectableObject obj = (ConnectableObject) iter.next();
            b.append(obj.getLabel());
            b.append(";");
        }
        if(alternates.size() > 0) b.append("|");
        for (Iterator iter = alternates.iterator(); iter.hasNext();) {
            ConnectableObject obj = (ConnectableObject) iter.next();
            b.append(obj.getLabel());
            b.append(";");
        }
        b.append("\n");
        // Appends the string of next, so the result lists this word and each word after it, one
        // per line.
        b.append(next.toString());
        return b.toString();
    }

    public String textBetween(WordNode other) {
        StringBuffer b = new StringBuffer();
        // Collects words from this one up to but not including other, each followed by a space:
        // for a, b, c, a.textBetween(c) gives "a b ", and a.textBetween(a) gives an empty string.
        for (WordNode walk = this; walk != other; walk = walk.next) {
            b.append(walk.getText());
            b.append(" ");
        }
        return b.toString();
    }

    public boolean matchFrom(Object[] in, int startFrom) {
        if (isSentinel() || hasTerminal())
            return false;

        // The input must hold a non-null element at startFrom, so an empty array fails here;
        // elements are compared with the word text using equals.
        if (!in[startFrom].equals(text))
            return false;

        if (startFrom + 1 == in.length) {
            return true;
        }
        else
            return next.matchFrom(in, startFrom + 1);

    }

    public boolean match(Object[] in) {
        return matchFrom(in, 0);
    }

    /** The same as match. */
    public boolean matches(Object[] in) {
        return match(in);
    }

    /** The same as isSentinel: a walk over the chain ends here. */
    public boolean isEnd() {
        return isSentinel();
    }

    /** A match starting at this word attaches its object as a token. */
    public void attachFirst(ConnectableObject o) {
        addToken(o);
    }

    /** The further words of a match carry its object as an alternate. */
    public void attachNext(ConnectableObject o) {
        addAlternate(o);
    }

    /**
     * tells whether one of the following nodes, within the length of the
     * shortest token of this node, carries tokens itself
     */
    public boolean hasOverlap() {
        // Takes the smallest count among the tokens and checks that many minus one following
        // words: a smallest count of 3 checks next and next.next, and a count of 1 checks none.
        int maxlenght = 0;
        Iterator it = tokens.iterator();
        if(!it.hasNext())
            return false;
        maxlenght = ((ConnectableObject)it.next()).count();
        while(it.hasNext()){
            ConnectableObject o = (ConnectableObject) it.next();
            if(o.count() < maxlenght)
                maxlenght = o.count();
        }
        // compute overlap
        WordNode walk = this.next;
        for(int i=1; i<maxlenght;i++){
            Collection c = walk.getTokens();
            if(c.size() > 0)
                return true;
            walk=walk.next;
        }
        return false;
    }
    
    public boolean isPunctuation(){
        return getText() != null && (getText().equals(";")|| getText().equals(".")|| getText().equals(",")|| getText().equals("!"));
    }
}
