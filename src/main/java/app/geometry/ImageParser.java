/*
 * Scans a word chain up to its sentinel; where "Schneide" is followed by "den" or "die" it calls
 * matchNodes with an IntersectionCreator(2000), a lone "Schneide" gets IntersectionCreator(1000),
 * and the scan resumes at the node matchNodes returns.
 */
package app.geometry;

import app.ui.EqualsAny;
import app.ui.IntersectionCreator;
import app.ui.TextChain;
import app.ui.WordNode;

public class ImageParser extends PatternMatcher {
    public void visit(TextChain mt) {
        Object[] dene =
                { "Schneide", new EqualsAny( new String[]{"den","die"}) };
        Object[] de = { "Schneide" };

        WordNode pos = mt.first();

        while (!pos.isSentinel()) {
            if (pos.match(dene)) {
                pos = matchNodes(pos, dene.length, new IntersectionCreator(2000));
                continue;
            }
            if (pos.match(de)) {
                pos = matchNodes(pos, de.length, new IntersectionCreator(1000));
                continue;
            }

            pos = pos.next;
        }
    }

}
