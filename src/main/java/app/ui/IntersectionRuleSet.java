/*
 * Registers point, line and circle naming rules on a text chain, in that order. Each group pairs
 * an array of word-pattern queries with a supplier array of the same length, where entry i gives
 * the priority for query i, and passes both to the inherited addRules. Each group's last query is
 * its bare keyword, paired with a BoundedRuleFactory at priority 200.
 */
package app.ui;

/**
 * Naming rules for points, lines and circles.
 */
public class IntersectionRuleSet extends BaseRuleSet implements Anonymizable {

    public void registerRules(TextChain chain) {
        addPointRules(chain);
        addLineRules(chain);
        addCircleRules(chain);
    }

    private void addPointRules(TextChain chain) {
        SchnittpunktMatcher schnittMatcher = new SchnittpunktMatcher(this, null);
        UppercaseNameMatcher upperMatcher = new UppercaseNameMatcher();
        PointName pointMatcher = new PointName();

        // The same matcher objects are shared across queries, and each query is paired by position
        // with a supplier below, so reordering only one array changes which priority a pattern
        // gets.
        Object[][] queries = { {"im", new EqualsAny(new Object[] {schnittMatcher, "Punkt" }), upperMatcher },
                               {"im", schnittMatcher },
                               { new EqualsAny(new Object[] { "Punkt", schnittMatcher }), upperMatcher },
                               { new EqualsAny(new Object[] { "Punkt", schnittMatcher }), pointMatcher },
                               { upperMatcher },
                               { pointMatcher },
                               { "Punkt" } };

        // By query, the priorities are 1000 and 800 for the im forms, 1000 for keyword plus
        // capital, 700 for keyword plus point name, 500 and 300 for a name alone, and 200 for a
        // bare Punkt.
        Supplier[] limits = new Supplier[] {
                                        new RuleFactory(this, 1000, Anonymizable.POINT),
                                        new RuleFactory(this, 800, Anonymizable.POINT),

                                        new RuleFactory(this, 1000, Anonymizable.POINT),
                                        new RuleFactory(this, 700, Anonymizable.POINT),

                                        new RuleFactory(this, 500, Anonymizable.POINT),
                                        new RuleFactory(this, 300, Anonymizable.POINT),
                                        new BoundedRuleFactory(this, 200, Anonymizable.POINT) };
        addRules(chain, queries, limits);

    }

    private void addLineRules(TextChain chain) {
        SingleLetter lowerMatcher = new SingleLetter();
        IndexedName numberMatcher = new IndexedName();
        EqualsAny lineMatcher = new EqualsAny(new Object[] { "Gerade", "Linie", "Geraden" });

        // Paired with 1000, 800, 500, 300 and 200: line keyword plus single letter, keyword plus
        // indexed name, each name alone, then the keyword alone.
        Object[][] queries = { { lineMatcher, lowerMatcher },
                               { lineMatcher, numberMatcher },
                               { lowerMatcher },
                               { numberMatcher },
                               { lineMatcher } };

        Supplier[] limits = new Supplier[] {
                                        new RuleFactory(this, 1000, Anonymizable.LINE), new RuleFactory(this, 800, Anonymizable.LINE),
                                        new RuleFactory(this, 500, Anonymizable.LINE),
                                        new RuleFactory(this, 300, Anonymizable.LINE),
                                        new BoundedRuleFactory(this, 200, Anonymizable.LINE) };
        addRules(chain, queries, limits);
    }

    private void addCircleRules(TextChain chain) {
        // Kreis followed by a word that KeyIdentity accepts gets 1000, and Kreis alone gets 200.
        Object[][] queries = { { "Kreis", new KeyIdentity() },
                               { "Kreis" } };

        Supplier[] limits = new Supplier[] {
                                        new RuleFactory(this, 1000, Anonymizable.CIRCLE),
                                        new BoundedRuleFactory(this, 200, Anonymizable.CIRCLE) };

        addRules(chain, queries, limits);
    }

}
