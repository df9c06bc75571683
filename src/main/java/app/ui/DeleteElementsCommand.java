package app.ui;

import de.telnetec.comm.DeleteElementsEvent;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Remembers deleted elements with the names they had, in construction order, so that executing
 * it puts them back under those names.
 */
public class DeleteElementsCommand extends Command {

    private Dispatcher dispatcher;

    /** StringPGPair entries: the name an element had and the element. */
    private Vector deleted;

    public DeleteElementsCommand(Dispatcher dispatcher, Vector deleted) {
        this.dispatcher = dispatcher;
        this.deleted = deleted;
    }

    /**
     * elements and names are paired by index.
     */
    public DeleteElementsCommand(Dispatcher dispatcher, Vector elements, Vector names) {
        this.dispatcher = dispatcher;
        deleted = new Vector(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            deleted.addElement(new StringPGPair((String) names.elementAt(i), (PGElement) elements.elementAt(i)));
        }
    }

    /**
     * Adds the elements again, parents before the elements built on them. They are not counted
     * as new elements of the step a tool is building.
     */
    public boolean execute() {
        if (deleted.isEmpty()) {
            return false;
        }
        for (int i = 0; i < deleted.size(); i++) {
            StringPGPair entry = (StringPGPair) deleted.elementAt(i);
            PGElement element = entry.element;
            element.name = entry.text;
            PGElement added = dispatcher.addElement(element);
            dispatcher.history.selection.removeElement(added);
        }
        return true;
    }

    /**
     * Deleting the elements again takes back what execute does.
     */
    public Command copy() {
        Vector elements = new Vector(deleted.size());
        for (int i = 0; i < deleted.size(); i++) {
            elements.addElement(((StringPGPair) deleted.elementAt(i)).element);
        }
        return new AddElementsAction(dispatcher, elements);
    }

    public boolean isUsable() {
        return !deleted.isEmpty();
    }

    public void fire() {
        AppContext.fireEvent(new DeleteElementsEvent(dispatcher, deleted));
    }

    public String toString() {
        return "Deleted: " + deleted;
    }
}
