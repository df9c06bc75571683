package app.ui;

/**
 * A node of a tree with a name, an optional icon and either an action or
 * child nodes.
 */
public class TreeNode {

	private String name;

	public Model icon;

	public NodeVisitor action = null;

	public TreeNode children[] = null;

	/**
	 * A leaf that runs action; children stays null.
	 */
	public TreeNode(String name, NodeVisitor action) {
		this.name = name;
		this.action = action;
	}

	public TreeNode(String name, TreeNode[] children) {
		this.name = name;
		this.children = children;
	}

	/**
	 * Icon-only node; its name is the empty string, never null.
	 */
	public TreeNode(Model icon, NodeVisitor action) {
		this.name = "";
		this.action = action;
		this.icon = icon;
	}

	/**
	 * Neither an action nor children are set.
	 */
	public TreeNode(String name) {
		this.name = name;
	}

	public Model getIcon() {
		return icon;
	}

	public void setIcon(Model icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}
}
