/*
 * An element carrying an integer id, built through create, which returns an IdPoint instead when
 * the id equals Anonymizable.POINT_ID; describe names the id through IdNames, and getTypeId
 * answers that same id.
 */
package app.ui;

public class BasicIdObject extends IdentifiedElement {
    private Integer id;

    public BasicIdObject(int pos, Integer pid) {
        super(pos);
        this.id = pid;
    }

    public static IdentifiedElement create(int pos, Integer pid) {
        // A null pid throws a NullPointerException here, since equals is called on it.
        if (pid.equals(Anonymizable.POINT_ID))
            return new IdPoint(pos);

        return new BasicIdObject(pos, pid);
    }

    public WordNode lastItem() {
        return (WordNode) elements.lastElement();
    }

    @Override
    public String describe() {
        return "Basic Id " + IdNames.nameOf(id) + " " + describeType();

    }

    public Integer getId() {
        return id;
    }

    public Integer getTypeId() {
        return getId();
    }

}
