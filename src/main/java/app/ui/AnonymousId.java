/*
 * An anonymous identified element carrying an Integer id, which getId and getTypeId both return;
 * it reports no parent node and describes itself by wrapping IdNames.nameOf(id) in a fixed label.
 */
package app.ui;

public class AnonymousId extends IdentifiedElement implements Anonymizable {
    private Integer id;

    public AnonymousId(int n, Integer n2) {
        super(n);
        this.id = n2;
    }

    public WordNode getParentNode() {
        return null;
    }

    public String describe() {
        return new StringBuffer().append("IdAnon (").append(IdNames.nameOf(this.id)).append(")").toString();
    }

    public Integer getId() {
        return this.id;
    }

    public Integer getTypeId() {
        return getId();
    }

    public boolean isAnonymous() {
        return true;
    }
}
