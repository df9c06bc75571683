/*
 * Matcher that equals a string made of h followed by one capital letter, such as hB. For hb, or h
 * alone, it gives false.
 */
package app.ui;

public class HeightNameMatcher {
    
    private UppercaseNameMatcher uppercaseMatcher;
    private final GeometryRuleSet owner;

    private HeightNameMatcher(GeometryRuleSet g) {
        owner = g;
        uppercaseMatcher = new UppercaseNameMatcher();
    }
    
    public boolean equals(Object o) {
        String s = (String) o;
        // An empty string throws here instead of returning false.
        if (s.charAt(0) != 'h') return false;

        if (uppercaseMatcher.equals(s.substring(1))) {
            return true;
        } else {
            return false;
        }
    }

    public HeightNameMatcher(GeometryRuleSet g, ConstructorBridge o) {
        this(g);
    }
}
