package app.ui;

/**
 * The action of a leaf of a {@link NodeNavigator} menu: it runs when the node is chosen.
 */
public interface NodeVisitor {

	public void visit(TreeNode node);
}
