/*
 * Lets the user pick tools from a table of check boxes and hands the choice on as identifier text.
 * The constructor keeps the non-null offered tools, checks those of the tool set, and builds a
 * dialog around a JTable over the inner FilterModel, which stores the checked tool identifiers.
 * The Defaults, Cancel and OK buttons and the table listener are separate classes that reach this
 * object's private fields through the static accessors. The dialog is made visible only later, on
 * the event queue.
 */
package app.ui;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The dialog that chooses the tools of an exercise: a table of the offered tools with a check box
 * each, started with the tools of the given tool set. "Defaults" checks the default tools, "OK"
 * hands the choice to the apply listener (getSelection() gives it), "Cancel" drops it.
 */
public class FilterModes {

    /** The filters of the tool bar chooser's table: all tools, those on the tool bar, those shown. */
    public static final Object ALL = "all";
    public static final Object SELECTED = "selected";
    public static final Object VISIBLE = "visible";

    private final Dispatcher dispatcher;

    private final ArrayList functions;

    private final String defaults;

    private final FilterModel model = new FilterModel();

    private final JDialog dialog;

    private ActionListener applyListener;

    public FilterModes(Dispatcher dispatcher, String toolset, ArrayList functions, String defaults) {
        this.dispatcher = dispatcher;
        // Null entries are dropped so every row has a tool; the table model indexes this copy,
        // never the caller's list.
        this.functions = new ArrayList();
        for (int i = 0; i < functions.size(); i++) {
            if (functions.get(i) != null) {
                this.functions.add(functions.get(i));
            }
        }
        this.defaults = defaults;
        // Must follow the assignments above, since setFilter may need dispatcher to read text; no
        // table listener is attached yet, so nothing repacks.
        model.setFilter(ToolbarFactory.getToolsetValue(toolset, dispatcher));

        dialog = new JDialog((Frame) null, Localizer.lookup("exercise.choosetools"), false);
        JTable table = new JTable(model);
        // The check-box column is capped at 40 pixels, leaving the width to the names.
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        // Attached after the first setFilter, so every later change, down to a single check,
        // repacks the dialog.
        model.addTableModelListener(new FilterTableListener(this));
        dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton defaultsButton = new JButton(Localizer.lookup("exercise.tools.defaults"));
        defaultsButton.addActionListener(new FilterDefaultsAction(this));
        JButton cancel = new JButton(Localizer.lookup("cancel"));
        cancel.addActionListener(new FilterCancelAction(this));
        JButton ok = new JButton(Localizer.lookup("ok"));
        ok.addActionListener(new FilterOkAction(this));
        buttons.add(defaultsButton);
        buttons.add(cancel);
        buttons.add(ok);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();

        // Shown after the caller set the apply listener.
        SwingUtil.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(true);
            }
        });
    }

    public void setApplyListener(ActionListener listener) {
        applyListener = listener;
    }

    /**
     * The checked tools, in the order offered, separated by ';'.
     */
    public String getSelection() {
        // Separators go only between entries: with a and c checked out of a, b, c the result is
        // "a;c", and with none checked it is empty.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < functions.size(); i++) {
            CindyFunction f = (CindyFunction) functions.get(i);
            if (model.isChosen(f)) {
                if (sb.length() > 0) {
                    sb.append(";");
                }
                sb.append(f.getIdentifier());
            }
        }
        return sb.toString();
    }

    /**
     * These accessors let the listener classes, which hold only the owner, reach its private
     * fields.
     */
    public static ActionListener getApplyListener(FilterModes owner) {
        return owner.applyListener;
    }

    public static JDialog getDialog(FilterModes owner) {
        return owner.dialog;
    }

    public static FilterModel getFilterModel(FilterModes owner) {
        return owner.model;
    }

    public static Dispatcher getDocument(FilterModes owner) {
        return owner.dispatcher;
    }

    /** The default tools. */
    public static String getSelected(FilterModes owner) {
        // Kept as text; the Defaults action turns it into tools through the dispatcher's function
        // loader.
        return owner.defaults;
    }

    /**
     * The offered tools and whether each is checked.
     */
    public class FilterModel extends AbstractTableModel {

        /**
         * Identifiers rather than tool objects, so tools made anew from text match the offered
         * ones; duplicates collapse.
         */
        private final HashSet chosen = new HashSet();

        /**
         * Checks exactly the given tools: a CindyFunction[] or a tool list as text.
         */
        public void setFilter(Object filter) {
            // An array is used as is, null checks nothing, and anything else is read as tool text
            // through toString.
            CindyFunction[] tools = filter instanceof CindyFunction[] ? (CindyFunction[]) filter
                : filter == null ? new CindyFunction[0] : dispatcher.functionLoader.create(filter.toString(), false);
            // Cleared first so a filter replaces the checks instead of adding to them.
            chosen.clear();
            for (int i = 0; i < tools.length; i++) {
                if (tools[i] != null) {
                    chosen.add(tools[i].getIdentifier());
                }
            }
            fireTableDataChanged();
        }

        boolean isChosen(CindyFunction f) {
            return chosen.contains(f.getIdentifier());
        }

        /**
         * One row per offered tool, in the order offered.
         */
        public int getRowCount() {
            return functions.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "" : Localizer.lookup("exercise.tools");
        }

        public Class getColumnClass(int column) {
            // Boolean makes the JTable render and edit column 0 as a check box.
            return column == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        public Object getValueAt(int row, int column) {
            CindyFunction f = (CindyFunction) functions.get(row);
            return column == 0 ? (Object) Boolean.valueOf(isChosen(f)) : f.getName();
        }

        public void setValueAt(Object value, int row, int column) {
            CindyFunction f = (CindyFunction) functions.get(row);
            // Anything but Boolean.TRUE unchecks, so FALSE or null removes the tool.
            if (Boolean.TRUE.equals(value)) {
                chosen.add(f.getIdentifier());
            } else {
                chosen.remove(f.getIdentifier());
            }
            fireTableCellUpdated(row, column);
        }
    }
}
