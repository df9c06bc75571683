package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <code>ActionBinding2</code> invokes its bound callbacks when
 * the button fires an action event.
 *
 */
public class ActionBinding2 implements Binding, ActionListener {

    private Button2 button;
    private ArrayList bindings;

    public ActionBinding2(Button2 source) {
        this.bindings = new ArrayList();
        this.button = source;
    }

    /**
     * <code>bind</code> adds a callback; the first one registers
     * this binding on the button.
     *
     * @param destination the callback to invoke
     */
    public void bind(Callback destination) {
        bindings.add(destination);
        // The listener is registered only on the first bind, so the button never holds this
        // binding twice.
        if (bindings.size() == 1) button.addActionListener(this);
    }

    /**
     * <code>setValue</code> enables the button if value is not null and not false
     *
     * @param object an <code>Object</code> value
     */
    public void setValue(Object object) {
        // Any non-null value other than Boolean.FALSE enables the button, so the string "no" or
        // the integer 0 enable it too.
        button.setEnabled(object != null && !object.equals(Boolean.FALSE));
    }

    /**
     * <code>actionPerformed</code> invokes all bindings.
     *
     * @param e an <code>ActionEvent</code> value
     */
    public void actionPerformed(ActionEvent e) {
        // Callbacks run in bind order, and each receives its own new Value.
        Iterator it = bindings.iterator();
        while (it.hasNext()) {
            ((Callback) it.next()).invoke(new Value(), false, null);
        }
    }

}
