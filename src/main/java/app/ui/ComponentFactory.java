/*
 * Supplies one concrete AWT or Swing widget class for each control the WidgetFactory hands out,
 * and builds a fresh instance on every call. Only getTextField is left to subclasses. Most methods
 * just wrap a constructor. getButton combines getMenuItem with bindAction, and getPanelNamed also
 * sets the initial text.
 */
package app.ui;

import app.geometry.ImageButton;

import de.telnetec.actions.Contents;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

public abstract class ComponentFactory implements WidgetFactory {

    public abstract TextHolder getTextField(String dump);

    public JTable createTable(TableModel model) {
        return new JTable(model);
    }

    /**
     * Returns a new AWTMainFrame built from t; getNamedIcon also passes an image name.
     */
    public AppWindow loadIcon(String t) {
        return new AWTMainFrame(t);
    }

    public AppWindow getNamedIcon(String t, String imagename) {
        return new AWTMainFrame(t, imagename);
    }

    public LayoutContainer getMainMenu() {
        LayoutPanel p=new LayoutPanel();
        p.setLayout(new EasyLayout());
        return p;
    }

    public CindyElementApi createColorChooser(Color initColor) {
        return new ColorWell(initColor);
    }


    public Button2 getMenuItem(String s) {
        return new AwtToolButton(s);
    }

    /**
     * Goes through getMenuItem, so a subclass that overrides it also changes these "?" buttons.
     * The help key is resolved only when the button fires.
     */
    public Button2 getButton(String help) {
        Button2 b=getMenuItem("?");
        bindAction(b, help);
        return b;
    }

    /**
     * st is final so that the anonymous listener can capture it. An IOException from resolving or
     * opening the help page is printed, and the click then does nothing more.
     */
    public void bindAction(Button2 b, final String st) {
                b.addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        try {
                          HelpBrowser.open(
                                Contents.resolveHelpUrl(st));
                        } catch (IOException ioe) {
                          ioe.printStackTrace();
                        }
                        
                    }
                } );
    }

    public CheckboxPort findCommand(String s) {
        return new LabeledCheckbox(s);
    }

    public ScriptComboBox getToolbar(boolean aslabel) {
        return new ChoiceBox(aslabel);
    }

    public TextWidget getPanel(int columns) {
        return new ValueTextField(columns);
    }

    /**
     * The text is set after construction, on a field with the given column count.
     */
    public TextWidget getPanelNamed(String text, int columns) {
        ValueTextField t=new ValueTextField(columns);
        t.setText(text);
        return t;
    }

    public TextWidget getPanelFor(ObservableDouble field, int columns) {
        return new ValueTextField(field, columns);
    }

    public TextWidget getPanelOf(ObservableInt field, int columns) {
        return new ValueTextField(field, columns);
    }

    public ToolButton getLabeled(String label, String icon) {
        return new ImageButton(label, icon);
    }

    public JList createList(ListModel model) {
        JList l=new JList(model);
        return l;
    }

    public ChatWindow createDialog(Frame tabframe, String title) {
        ChatWindow tab=new DoubleBufferedDialog(tabframe, title);
        return tab;        
    }
    public ItemSelector getSlider(int size, boolean vertical) {
        return new SliderWidget(size, vertical);
    }

    public FormulaEditor createSpinner(String nm, int s, int max, int part) {
        return new TextAreaWrapper(nm, s, max, part);
    }

}
