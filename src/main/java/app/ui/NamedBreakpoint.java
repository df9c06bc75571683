/*
 * Represents a breakpoint as a leaf Node with an Integer key and a WordNode label. accepts matches
 * another NamedBreakpoint with an equal key and equal label text. getParent builds a fresh
 * NamedBreakpoint with the same key and label, getChildren returns a new empty Vector, and attach
 * does nothing.
 */
package app.ui;

import app.geometry.Command;

import java.util.Collection;
import java.util.Vector;

public class NamedBreakpoint implements Node
{
    private WordNode label;
    private Integer key;
    
    public NamedBreakpoint(Integer key, WordNode label)
    {
        this.key=key;
        this.label=label;
    }
    
    public NamedBreakpoint(Integer key, String label)
    {
        // The text is wrapped in a WordNode with the fixed second argument -3.
        this(key, new WordNode(label, -3));
    }

    public String getName()
    {
        return label.getText();
    }

    public Node getParent()
    {
        return new NamedBreakpoint(getKey(), label);
    }

    public Collection getChildren()
    {
        return new Vector(1);
    }

    public Integer getKey()
    {
        return key;
    }

    public void attach(ScriptBuilder linepos, Command cursor)
    {
    }

    /**
     * Matching is by value: two separate instances with key 5 and label "a" accept each other. A
     * null key throws here.
     */
    public boolean accepts(Node probe)
    {
        if (!(probe instanceof NamedBreakpoint))
        {
            return false;
        }
        return (key.equals(probe.getKey()) && label.getText().equals(probe.getName()));
    }

    public boolean isValid()
    {
        return true;
    }

    public boolean isAllowed(TextConstraint constraint)
    {
        return false;
    }
    
    /**
     * Only toString guards against a null label; getName and accepts would throw.
     */
    public String toString()
    {
        return "NamedBR "
            +(label==null ? "NULL":label.getText())
            +"/"
            +IdNames.nameOf(getKey());
    }

}
