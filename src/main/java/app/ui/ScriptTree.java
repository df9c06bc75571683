/*
 * Wraps a single-selection Swing tree of scripts and tracks the current selection as a string key
 * plus a script. setSelection tells every registered PairListener the old and new pair before
 * storing the new one. It skips the notice when the script is the same reference and the key is
 * equal. A listener added later is told the current pair at once, with "nothing" and null as the
 * old pair. The renderer reads the selected script to color rows, and refreshTree expands every
 * path under the root.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class ScriptTree {
    private static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.ScriptTree");

    private JTree tree;
    private String selectionKey;
    private Script selectedScript;
    private LinkedList listeners = new LinkedList();

    /**
     * The renderer paints the selected script gray; other scripts get errorColor when getCompiled
     * returns null and okColor otherwise.
     */
    public final static Color defaultColor = Color.gray;
    public final static Color errorColor = new Color(200,80,100);
    public final static Color okColor = new Color(80,200,100);

    /**
     * The selection listener is attached before row 1 is selected, so it sees that first
     * selection; the tree is expanded last.
     */
    public ScriptTree(TreeModel m) {
        selectionKey = "nothing";
        selectedScript = null;
        tree = new JTree(m);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new ScriptTreeSelectionListener(this));
        tree.setSelectionInterval(1,1);

        tree.setScrollsOnExpand(true);
        tree.setExpandsSelectedPaths(true);

        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Horizontal");

        tree.setCellRenderer(new ScriptTreeRenderer(this));

        this.refreshTree();
    }

    public void addListener(PairListener l) {
        // A listener already in the list is ignored, so no listener is notified twice for one
        // change.
        if (!listeners.contains(l)) {
            // puts it at the end of the list
            listeners.add(l);
            l.notifyPair("nothing",null,selectionKey,selectedScript);
        }
    }

    /** The same as addListener. */
    public void addPairListener(PairListener l) {
        addListener(l);
    }

    /**
     * The editor shows the script selected here: it listens to the selection.
     */
    public void setEditor(ScriptEditorPanel editor) {
        addListener(editor);
    }

    /**
     * Listeners are notified before the fields change, so getSelectionKey and getSelectedScript
     * still report the old pair during notifyPair.
     */
    public void setSelection(String key, Script script) {
        // compare new selection to old selection
        if( script == this.selectedScript &&
            this.selectionKey.equals(key)) {
            logger.debug("new selection equal to old seleciton, returning");
            return;
        }

        //do logging
	if (logger.isDebugEnabled()) {
	    String oldscript = truncate(""+this.selectedScript);
	    String newscript = truncate(""+script);
	    logger.debug("old selkey= " + selectionKey +
			 "; old script="+oldscript+
			 "; new selkey = "+key  +
			 "; new script = "+newscript);
	}
            
        // give notice to listeners
        Iterator i = listeners.iterator();
        PairListener l;
        while(i.hasNext()) {
            l = (PairListener) i.next();
            l.notifyPair(this.selectionKey,this.selectedScript, key, script);
        }
        this.selectionKey = key;
        this.selectedScript = script;
    }

    /**
     * Example: "a\nb" becomes "a b"; a string longer than 20 characters keeps only its first 20.
     */
    private String truncate(String s) {
	String trunc = s.replace('\n', ' ');
	if( trunc.length() > 20 ) trunc = trunc.substring(0,20);
	return trunc;
    }


    // expands every node of the tree
    public void refreshTree() {
        TreeModel model = tree.getModel();
        expandAll(tree,model,model.getRoot(),new ArrayList());
    }

    /**
     * Depth-first walk: path holds the nodes from the root down to node, so each TreePath names a
     * real route. Each node is removed on return, so siblings reuse the same list.
     */
    private void expandAll(JTree tree, TreeModel model, Object node, ArrayList path) {
        path.add(node);
        tree.expandPath(new TreePath(path.toArray()));
        for(int i=0; i< model.getChildCount(node); ++i) {
            expandAll(tree,model,model.getChild(node,i),path);
        }
        path.remove(node);
    }



    public JComponent getComponent() {
        return tree;
    }

    public String getSelectionKey() {
        return selectionKey;
    }
    public Script getSelectedScript() {
        return selectedScript;
    }
    /**
     * Expanding first makes the path's nodes visible before the path is selected.
     */
    public void selectPath(TreePath tp) {
        tree.expandPath(tp);
        tree.setSelectionPath(tp);
    }

}
