/*
 * Supplier that returns BasicIdObject.create with the priority and limit fixed at construction,
 * once per get call.
 */
package app.ui;

public class RuleFactory implements Supplier {
    private int priority;
    private Integer limit;
    private final IntersectionRuleSet owner;

    public RuleFactory(IntersectionRuleSet h, int i, Integer j) {
        owner = h;
        priority = i;
        limit = j;
    }

    public ConnectableObject get() {
        return BasicIdObject.create(priority, limit);
    }
}
