package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FilterModes$4 implements ActionListener {
    private final FilterModes owner;

    public FilterModes$4(FilterModes owner) {
        this.owner = owner;
    }

    /**
     * Deferred through SwingUtil.runLater. The filter is built from the selected modes with false
     * and then the dialog repaints.
     */
    public void actionPerformed(ActionEvent actionevent) {
        SwingUtil.invokeLater(new ResettableComponent() {
            private final FilterModes$4 owner;

            public void execute() {
                FilterModes.getFilterModel(FilterModes$4.getOuter(owner)).setFilter(FilterModes.getDocument(FilterModes$4.getOuter(owner)).functionLoader.create(FilterModes.getSelected(FilterModes$4.getOuter(owner)), false));
                FilterModes.getDialog(FilterModes$4.getOuter(owner)).repaint();
            }

            {
                owner = FilterModes$4.this;
            }
        });
    }

    /**
     * Gives the nested runnable access to the FilterModes this listener belongs to.
     */
    public static FilterModes getOuter(FilterModes$4 x0) {
        return x0.owner;
    }

}
