/*
 * Algorithm that also accepts a state, text and int value and gives a title.
 */
package app.ui;

public interface TitledStateTool extends Algorithm {

    public void setState(AttributeContext state);

    public String getTitle();

    public void setText(String s);

    public void setValue(int v);
}
