/*
 * Backs a four-column toolbar chooser table whose checkbox column adds functions to a
 * ToolbarPreview or removes them from it. The rows come from one of three lists that setFilter
 * chooses between: all functions, the selected ones, or those that are not suppressed. The
 * ToolbarPreview is the one record of which functions are in use. The checkbox column reads it
 * live, and the selected list is rebuilt from it when needed. Every change notifies the registered
 * listeners so that the table view updates.
 */
package app.ui;

import de.telnetec.controls.CindyFunction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ToolbarTableModel implements TableModel {
    
    /** contains ALL CindyFunction objects */
    private ArrayList functions;
    /** contains all selected CindyFunction objects */
    private ArrayList selectedFunctions;
    /** contains the CindyFunction objects currently shown */
    private ArrayList displayedFunctions;
    /** contains all visible CindyFunction objects */
    private ArrayList visibleFunctions;
    private ToolbarPreview toolbarState;
    private LinkedList listeners;

    public ToolbarTableModel(ArrayList allFunctions, ToolbarPreview toolbarState) {
        this.listeners = new LinkedList();
        // Reading element 0 means an empty list throws an IndexOutOfBoundsException.
        CindyFunction firstFunction = (CindyFunction) allFunctions.get(0);
        // The list is kept by reference, so the ALL filter shows the caller's own list.
        this.functions = allFunctions;
        this.toolbarState = toolbarState;

        selectedFunctions = new ArrayList();
        // The visible list is built only here, so later changes to a function's suppression do not
        // reach the VISIBLE filter.
        visibleFunctions = new ArrayList();

        // The selected and visible lists are filled here from e() and f(). The selected list is
        // refilled from the toolbar state when it is shown or the toolbar is replaced.
        for (Iterator i = allFunctions.iterator(); i.hasNext(); ) {
            CindyFunction function = (CindyFunction) i.next();
            if (toolbarState.containsFunction(function)) {
                selectedFunctions.add(function);
            }
            if (!function.isSuppressed()) {
                visibleFunctions.add(function);
            }
        }


        // by default show ALL functions
        displayedFunctions = functions;
    }

    /**
     * Counts the rows of whichever list the current filter displays.
     */
    public int getRowCount() {
        return displayedFunctions.size();
    }

    public int getColumnCount() {
        return 4;
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0: return Localizer.lookup("toolbarchooser.column.use");
            case 1: return Localizer.lookup("toolbarchooser.column.button");
            case 2: return Localizer.lookup("toolbarchooser.column.group");
            case 3: return Localizer.lookup("toolbarchooser.column.modename");
        }

        // Column indexes outside 0 to 3 yield null.
        return null;
    }

    /**
     * These are shared by all instances and loaded lazily on first request; columns 2 and 3 share
     * stringClass.
     */
    public static Class booleanClass, cindyFunctionClass, stringClass;

    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: if (booleanClass == null) booleanClass = loadClass("java.lang.Boolean"); return booleanClass;
            case 1: if (cindyFunctionClass == null) cindyFunctionClass =loadClass("de.telnetec.controls.CindyFunction"); return cindyFunctionClass;
            case 2: if (stringClass == null) stringClass =loadClass("java.lang.String"); return stringClass;
            case 3: if (stringClass == null) stringClass =loadClass("java.lang.String"); return stringClass;
        }
        return null;
    }

    /**
     * A missing class becomes a NoClassDefFoundError, which is an unchecked Error, so callers need
     * no catch.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Only the checkbox column is editable, so setValueAt receives values for column 0 only.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 0) return true;
        return false;
    }

    /**
     * Row indexes address the displayed list, so the same row maps to different functions under
     * different filters. The checkbox state is read live from the toolbar state, not from the
     * selected list.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        CindyFunction function = (CindyFunction) displayedFunctions.get(rowIndex);
        switch (columnIndex) {
            case 0: {
                if (toolbarState.containsFunction(function)) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            case 1: return function;
            case 2: return function.getGroup();
            case 3: return function.getIdentifier();
        }
        return null;
    }

    /**
     * The value must be a Boolean. The selected list is not rebuilt here, so under the SELECTED
     * filter an unticked row stays listed until setFilter or setFunctions runs.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        CindyFunction function = (CindyFunction) displayedFunctions.get(rowIndex);
        Boolean val = (Boolean) value;
        if (val.booleanValue()) {
            this.toolbarState.addFunction(function);
        } else {
            this.toolbarState.removeFunction(function);
        }

        // This form of the event marks only the single changed row as updated.
        TableModelEvent tme = new TableModelEvent(this, rowIndex);
        for(Iterator i = listeners.iterator(); i.hasNext(); ) {
            TableModelListener tml = (TableModelListener) i.next();
            tml.tableChanged(tme);
        }
    }

    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }

    /**
     * Each of these width methods returns 0 for a column outside 0 to 3.
     */
    public int getPreferredColumnWidth(int column) {
        switch (column) {
            case 0: return 27;
            case 1: return 35;
            case 2: return 50;
            case 3: return 100;
        }

        return 0;
    }

    public int getMaxColumnWidth(int column) {
        switch (column) {
            case 0: return 27;
            case 1: return 35;
            case 2: return 500;
            case 3: return 1000;
        }

        return 0;
    }

    public int getMinColumnWidth(int column) {
        switch (column) {
            case 0: return 27;
            case 1: return 35;
            case 2: return 50;
            case 3: return 200;
        }

        return 0;
    }

    /**
     * The parameter shadows the field, which is refilled from the toolbar state. The old toolbar
     * contents are cleared first, null entries are skipped and listeners are told the whole table
     * changed.
     */
    public void setFunctions(CindyFunction[] selectedFunctions) {
        // first clear all old functions
        this.toolbarState.clearFunctions();

        for (int i = 0; i < selectedFunctions.length; i++) {
            CindyFunction function = selectedFunctions[i];
            if (function == null) continue;

            // add function to the toolbar state
            this.toolbarState.addFunction(function);
        }

        // The list is refilled in place because under the SELECTED filter the displayed list is
        // this same object, so the view follows without being reassigned.
        refillSelectedFunctions();
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            TableModelListener tml = (TableModelListener) i.next();
            tml.tableChanged(new TableModelEvent(this));
        }
    }

    private void refillSelectedFunctions() {
        this.selectedFunctions.clear();
        for (Iterator i = functions.iterator(); i.hasNext(); ) {
            CindyFunction function = (CindyFunction) i.next();
            if (toolbarState.containsFunction(function)) {
                this.selectedFunctions.add(function);
            }
        }
    }

    /**
     * Modes are compared by identity. An unknown mode leaves the displayed list as it was, but
     * listeners are still notified.
     */
    public void  setFilter(Object mode) {
        if (mode == FilterModes.ALL) displayedFunctions = functions;
        if (mode == FilterModes.SELECTED) {
            // The list is rebuilt first, since checkbox edits change the toolbar state without
            // touching this list.
            refillSelectedFunctions();
            displayedFunctions = selectedFunctions;
        }
        if (mode == FilterModes.VISIBLE) displayedFunctions  = visibleFunctions;

        // A whole-table event is sent, since the row count may change with the filter.
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            TableModelListener tml = (TableModelListener) i.next();
            tml.tableChanged(new TableModelEvent(this));
        }
    }


}
