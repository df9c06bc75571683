/*
 * Supplier that builds a new AnonymousId from the priority and limit fixed at construction, once
 * per get call.
 */
package app.ui;

public class BoundedRuleFactory implements Supplier {
    private int priority;
    private Integer limit;
    private final IntersectionRuleSet owner;

    public BoundedRuleFactory(IntersectionRuleSet h, int i, Integer j) {
        owner = h;
        priority = i;
        limit = j;
    }

    public ConnectableObject get() {
        return new AnonymousId(priority, limit);
    }
}
