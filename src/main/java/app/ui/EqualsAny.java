/*
 * Matcher holding several objects whose equals is true when any one of them equals the argument.
 */
package app.ui;

import java.util.Iterator;
import java.util.Vector;

public class EqualsAny
{

    private Vector items;

    public EqualsAny(Object aobj[])
    {
        items = new Vector();
        for (int i = 0; i < aobj.length; i++)
        {
            items.add(aobj[i]);
        }

    }

    /**
     * Calls each stored item's equals in array order. A null item in the constructor array throws
     * NullPointerException once it is reached.
     */
    public boolean equals(Object obj)
    {
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            Object item = iterator.next();
            if (item.equals(obj))
            {
                return true;
            }
        }

        return false;
    }
}
