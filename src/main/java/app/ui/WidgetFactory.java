package app.ui;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

/**
 * Declares one set of creation methods for user-interface parts. Text widgets come by index, by
 * name and index, or bound to an ObservableDouble or ObservableInt. Further methods supply the
 * main menu, toolbar, dialogs, color chooser, spinner, and Swing tables and lists, plus name-based
 * lookups of buttons, menu items, text fields and commands.
 */
public interface WidgetFactory {

  AppWindow loadIcon(String name);

  TextWidget getPanel(int index);

  TextWidget getPanelNamed(String name, int index);

  TextWidget getPanelFor(ObservableDouble dm, int index);

  TextWidget getPanelOf(ObservableInt pm, int index);

  CheckboxPort findCommand(String cmdname);

  LayoutContainer getMainMenu();

  ChatWindow createDialog(Frame frame, String title);

  Button2 getMenuItem(String s);

  ScriptComboBox getToolbar(boolean update);

  ItemSelector getSlider(int index, boolean includeAll);

  ToolButton getLabeled(String label, String text);

  CindyElementApi createColorChooser(Color color);

  JTable createTable(TableModel model);

  JList createList(ListModel model);

  FormulaEditor createSpinner(String label, int value, int min, int max);

  AppWindow getNamedIcon(String string, String namespace);

  TextHolder getTextField(String s);

  Button2 getButton(String s);

}
