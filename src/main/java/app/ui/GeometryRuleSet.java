/*
 * Registers naming rules on a text chain, height rules first and intersection rules second. Height
 * rules walk the chain word by word. At each word they try four two-word patterns, from most to
 * least specific, and replace a match with an identity object carrying priority 2000, 1000, 500 or
 * 350. Intersection rules pass three patterns and matching priority suppliers to the inherited
 * addRules.
 */
package app.ui;

public class GeometryRuleSet extends BaseRuleSet {
    
    public void registerRules(TextChain chain) {
        addHeightRules(chain);
        addIntersectionRules(chain);

    }
    
    private void addHeightRules(TextChain chain) {
        EqualsAny key = new EqualsAny(new String[] { "H?he", "Hoehe",
                                                     "H?he", "Senkrechte", "Lot",});


        // The four queries share the same key, and the first one that matches wins, so this order
        // decides which priority a word pair gets.
        Object[] query2000 = { key, new HeightNameMatcher(this, null) };
        Object[] query1000 = { key, new SingleLetter() };
        Object[] query500 = { key, new LowercaseString() };
        Object[] query350 = { key, new AlwaysEqual() };


        WordNode cur = chain.first();
        while (!cur.isSentinel()) {
            if (cur.match(query2000)) {
                // Each match continues from the node applyRule returns, and only a miss advances
                // one word; the loop ends once it reaches the sentinel.
                cur = applyRule(cur, query2000.length, new OrthogonalIdentity(2000));
            } else if (cur.match(query1000)) {
                cur = applyRule(cur, query1000.length, new OrthogonalIdentity(1000));
            } else if (cur.match(query500)) {
                cur = applyRule(cur, query500.length, new OrthogonalIdentity(500));
            } else if (cur.match(query350)) {
                cur = applyRule(cur, query350.length, new OrthogonalIdentity(350));
            } else {
                cur = cur.next;
            }
        }
    }

    private void addIntersectionRules(TextChain chain) {
        Object[][] queries = { { "Schnittpunkt", new UppercaseNameMatcher() },
                               { "Schnittpunkt", new PointName() },
                               { "Schnittpunkt" } };

        // The supplier at index i gives the priority for query i: 1100 for a capital name, 900 for
        // a point name and 800 for the bare keyword.
        Supplier[] limit = new Supplier[] {
	                new Supplier() {
                    private int lim = 1100;

                    public ConnectableObject get() {
                        return new PriorityObject(this.lim);
                    }
                },
	                new Supplier() {
                    private int lim = 900;

                    public ConnectableObject get() {
                        return new PriorityObject(this.lim);
                    }
                },
	                new Supplier() {
                    private int lim = 800;

                    public ConnectableObject get() {
                        return new PriorityObject(this.lim);
                    }
                } };
        
        addRules(chain, queries, limit);
    }

}
