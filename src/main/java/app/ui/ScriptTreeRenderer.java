/*
 * Shows script rows by their display name and colors them by state: the selected script gray, a
 * script whose compiled form is null in the error color, and any other script in the ok color.
 * Nodes that are not scripts keep the default rendering.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ScriptTreeRenderer extends DefaultTreeCellRenderer 
{
	private final ScriptTree owner;
	ScriptTreeRenderer(ScriptTree tree) {
		this.owner = tree;
	}
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus)
	{
		if (value instanceof Script) {
			Script script = (Script) value;
			super.getTreeCellRendererComponent(tree, script.getDisplayName(), sel, expanded, leaf, row, hasFocus);
			// The colors are set after the superclass call, which sets its own foreground, so
			// these colors are the ones shown.
			if(script == owner.getSelectedScript()) {
				setForeground(ScriptTree.defaultColor);
			} else {
				if(script.getCompiled() == null) {
					setForeground(ScriptTree.errorColor);
				} else {
					setForeground(ScriptTree.okColor);
				}
			}
		}else {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		}
		// One renderer component is reused for every row, so it returns itself.
		return this;
	}
}
