/*
 * A command that writes one attribute value into a list of scriptable elements through an Undoable
 * target. copy reads each element's value of that attribute at the moment it is called and builds
 * setters that would write those values back.
 */
package app.ui;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AttributeSetter extends Command {
    
    private ArrayList items;
    private Object value;
    private Undoable target;
    
    public AttributeSetter(ArrayList items, Object value, Undoable target) {
        this.items = items;
        this.value = value;
        this.target = target;
    }
    
    public boolean execute() {
        try {
            for (int i = 0; i < items.size(); i++) {
                ScriptableElement ge = (ScriptableElement) items.get(i);
                // Each element gets its own value from createValue. If one throws, the elements
                // before it keep the new value and execute returns false.
                ge.runWith(target, target.createValue(value));
            }
            return true;
        } catch (CinderellaException e) {
            logger.error("programming error 791", e);
        } catch (UnsupportedAttributeException e) {
            logger.error("programming error 792", e);
        }
        return false;
    }
    
    public Command copy() {
        Map m = new HashMap();
        for (int i = 0; i < items.size(); i++) {
            ScriptableElement ge = (ScriptableElement) items.get(i);
            try {
                Object ch = ge.evaluateWith(target, AttributeContext.DEFAULT);
                // elements with the same value are grouped together
                ArrayList list = (ArrayList) m.get(ch);
                if (list == null) {
                    list = new ArrayList();
                    m.put(ch, list);
                }
                list.add(ge);
            } catch (UnsupportedAttributeException e) {
                logger.error("programming error 793", e);
            }
        }
        UndoStack att = new UndoStack("Attribute (inner)");

        // Example: items holding red, red and blue give two groups, so an inner stack of two
        // setters is returned. If all items share one value, that single setter is returned
        // itself, and an empty item list yields an empty stack.
        boolean singleton = (m.keySet().size() == 1);
        Iterator z = m.keySet().iterator();
        while (z.hasNext()) {
            Object mychange = z.next();
            ArrayList gel = (ArrayList) m.get(mychange);
            Command sub = new AttributeSetter(gel, mychange, target);
            if (singleton)
                return sub;
            att.push(sub);

        }
        return att;
    }
    
    
    public String toString() {
        return "setting " + items + "/" + target + " to " + value;
    }
    
}
