/*
 * Component factory in which each method builds one widget, mostly by direct construction. Some
 * widgets are tagged with look-and-feel client properties, such as square or help button styles
 * and striped lists. getToolbar and getTextField apply the inspector font, and createTable returns
 * the inherited table unchanged.
 */
package app.ui;

import app.geometry.ImageButton;
import app.geometry.PersistentDialog;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

public class QuaquaComponentFactory extends ComponentFactory {

    public LayoutContainer getMainMenu() {
        LayoutContainer panel = new ContentPanel();
        panel.setLayout(new EasyLayout());
        return panel;
    }


    public ChatWindow createDialog(Frame parent, String title) {
        return new PersistentDialog(parent, title);
    }

    public AppWindow loadIcon(String title) {
        return new MainFrame( title);
    }

    public TextWidget getPanel(int align) {
        return new TextWidgetField(align);
    }

    public TextWidget getPanelFor(ObservableDouble mu, int align) {
        return new TextWidgetField(mu, align);
    }

    public TextWidget getPanelOf(ObservableInt mu, int align) {
        return new TextWidgetField(mu, align);
    }

    public ToolButton getLabeled(String name, String path) {
        // A null path gives a square-styled text button, and any other path gives an image button.
        if (path == null) {
            TextButton b = new TextButton(name);
            b.putClientProperty("Quaqua.Button.style", "square");
            return b;
        } else {
            return new ImageButton(name, path);
        }
    }

    public TextWidget getPanelNamed(String name, int align) {
        return new TextWidgetField(name, align);
    }

    public CheckboxPort findCommand(String title) {
        return new ObservableCheckBox(title);
    }

    public ScriptComboBox getToolbar(boolean index) {
        // Reuses the inherited toolbar and changes only its font.
        ScriptComboBox panel = super.getToolbar(index);
        panel.setFont(Fonts.inspectorFont);
        return panel;
    }

    public Button2 getMenuItem(String title) {
        return new TextButton(title);
    }

    public ItemSelector getSlider(int clickCount, boolean description) {
        // The striped style is set through the pane's own setProperty, whereas createList calls
        // putClientProperty on a JList.
        ListPane b = new ListPane(clickCount, description);
        b.setProperty("Quaqua.List.style", "striped");
        return b;
    }

    public JTable createTable(TableModel model) {
        JTable table = super.createTable(model);
        return table;
    }

    public JList createList(ListModel model) {
        JList jlist = new JList(model);
        jlist.putClientProperty("Quaqua.List.style", "striped");
        return jlist;
    }

    public FormulaEditor createSpinner(String path, int min, int max, int step) {
        return new TextAreaWrapper(path, min, max, step);
    }

    public AppWindow getNamedIcon(String title, String width) {
        return new MainFrame(title, width);
    }

    public TextHolder getTextField(String title) {
        InspectorLabel label = new InspectorLabel(title);
        label.setFont(Fonts.inspectorFont);
        return label;
    }

    public Button2 getButton(String title) {
        // Each help button is a text button labelled with a single question mark, restyled as help
        // and then passed with title to bindAction; the cast requires getMenuItem to return a
        // JButton.
        Button2 b = getMenuItem("?");
        ((JButton) b).putClientProperty("Quaqua.Button.style", "help");
	    bindAction(b, title);
        return b;
    }

}
