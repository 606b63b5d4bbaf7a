package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Stand-in for the LF5 log viewer's category node: a tree node named by one element of a
 * category, whose records are shown while it is selected.
 */
public class LogTreeNode extends DefaultMutableTreeNode {

	boolean selected = true;

	public LogTreeNode(String name) {
		super(name);
	}

	/**
	 * Selects the node again, as it was made.
	 */
	public void reset() {
		selected = true;
	}
}
