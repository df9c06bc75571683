/*
 * Action listener that, through SwingUtil.invokeLater, replaces the owner's filter with one built
 * by the document's functionLoader and then repaints the dialog. The anonymous task reaches the
 * owner's filter model, document, selected modes and dialog through FilterModes static accessors
 * and getOuter.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FilterDefaultsAction implements ActionListener {
    private final FilterModes owner;

    public FilterDefaultsAction(FilterModes owner) {
        this.owner = owner;
    }

    /**
     * Deferred through SwingUtil.invokeLater. The filter is made from the selected modes with false
     * and then the dialog repaints.
     */
    public void actionPerformed(ActionEvent actionevent) {
        SwingUtil.invokeLater(new ResettableComponent() {
            private final FilterDefaultsAction action;

            public void execute() {
                FilterModes.getFilterModel(FilterDefaultsAction.getOuter(action)).setFilter(FilterModes.getDocument(FilterDefaultsAction.getOuter(action)).functionLoader.create(FilterModes.getSelected(FilterDefaultsAction.getOuter(action)), false));
                FilterModes.getDialog(FilterDefaultsAction.getOuter(action)).repaint();
            }

            {
                // The instance initializer stores the enclosing action so execute can reach its
                // owner later.
                action = FilterDefaultsAction.this;
            }
        });
    }

    /**
     * Static accessor to the private owner field, used by the anonymous task.
     */
    public static FilterModes getOuter(FilterDefaultsAction action) {
        return action.owner;
    }

}
