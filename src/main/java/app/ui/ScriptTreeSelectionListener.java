package app.ui;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Passes the selection in the tree of scripts on to its ScriptTree: a script with the key of its
 * category (an occasion such as "Draw", or "customActionScripts"), a category alone with its key
 * and no script, the shell entry as "shell", anything else as "nothing".
 */
public class ScriptTreeSelectionListener implements TreeSelectionListener {

    private final ScriptTree owner;

    public ScriptTreeSelectionListener(ScriptTree owner) {
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            owner.setSelection("nothing", null);
            return;
        }
        TreeModel model = ((JTree) e.getSource()).getModel();
        Object node = path.getLastPathComponent();
        if (node instanceof Script) {
            TreePath parent = path.getParentPath();
            owner.setSelection(keyOf(model, parent == null ? null : parent.getLastPathComponent()),
                    (Script) node);
        } else {
            owner.setSelection(keyOf(model, node), null);
        }
    }

    private static String keyOf(TreeModel model, Object node) {
        if (model instanceof ScriptAssignments) {
            return ((ScriptAssignments) model).keyOf(node);
        }
        return "nothing";
    }
}
