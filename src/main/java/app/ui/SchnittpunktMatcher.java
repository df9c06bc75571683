/*
 * Matcher equal to any string ending in schnittpunkt regardless of case, such as
 * Mittelschnittpunkt. Null gives false, and a non-string fails the cast.
 */
package app.ui;

public class SchnittpunktMatcher {

    private final IntersectionRuleSet owner;

    private SchnittpunktMatcher(IntersectionRuleSet i) {
        owner = i;
    }

    public boolean equals(Object o) {
        String s = (String) o;
        if (s != null && s.toLowerCase().endsWith("schnittpunkt")) {
            return true;
        } else {
            return false;
        }
    }

    public SchnittpunktMatcher(IntersectionRuleSet i, SyntheticHolder o) {
        this(i);
    }
}
