package app.ui;

/**
 * A definition whose name comes at its end ("... ist S"): the rule set places it at the start of
 * the sentence, so its command is made before the words that give its arguments. The name is the
 * last word it was attached to.
 */
public class DeferredCreateOneType extends CreateOneOp {

    public DeferredCreateOneType(int subtype, Integer type) {
        super(subtype, type);
    }

    /** The word that names the object: the last one. */
    public WordNode getElement() {
        return elements.isEmpty() ? null : (WordNode) elements.lastElement();
    }

    public String getLabel() {
        return "Deferred " + super.getLabel();
    }
}
