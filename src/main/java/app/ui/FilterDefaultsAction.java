package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FilterDefaultsAction implements ActionListener {
    private final FilterModes owner;

    public FilterDefaultsAction(FilterModes owner) {
        this.owner = owner;
    }

    /**
     * Deferred through SwingUtil.runLater. The filter is built from the selected modes with false
     * and then the dialog repaints.
     */
    public void actionPerformed(ActionEvent actionevent) {
        SwingUtil.invokeLater(new ResettableComponent() {
            private final FilterDefaultsAction owner;

            public void execute() {
                FilterModes.getFilterModel(FilterDefaultsAction.getOuter(owner)).setFilter(FilterModes.getDocument(FilterDefaultsAction.getOuter(owner)).functionLoader.create(FilterModes.getSelected(FilterDefaultsAction.getOuter(owner)), false));
                FilterModes.getDialog(FilterDefaultsAction.getOuter(owner)).repaint();
            }

            {
                owner = FilterDefaultsAction.this;
            }
        });
    }

    /**
     * Gives the nested runnable access to the FilterModes this listener belongs to.
     */
    public static FilterModes getOuter(FilterDefaultsAction x0) {
        return x0.owner;
    }

}
