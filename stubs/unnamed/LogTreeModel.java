package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryPath;

/**
 * Stand-in for the LF5 log viewer's category tree model: keeps the tree of LogTreeNodes, one
 * per category element, under its root.
 */
public class LogTreeModel extends DefaultTreeModel {

	public LogTreeModel(LogTreeNode root) {
		super(root);
	}

	public DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) getRoot();
	}

	/**
	 * A path is active when each of its elements names a child of the node before it, starting
	 * below the root, and each of those nodes is selected.
	 */
	public boolean isPathActive(CategoryPath path) {
		DefaultMutableTreeNode node = getRootNode();
		for (int i = 0; i < path.size(); i++) {
			LogTreeNode child = null;
			for (int j = 0; j < node.getChildCount() && child == null; j++) {
				LogTreeNode candidate = (LogTreeNode) node.getChildAt(j);
				if (path.categoryElementAt(i).getTitle().equals(candidate.getUserObject())) {
					child = candidate;
				}
			}
			if (child == null || !child.selected) {
				return false;
			}
			node = child;
		}
		return true;
	}
}
