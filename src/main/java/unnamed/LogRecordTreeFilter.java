package unnamed;

import java.util.Enumeration;

import org.apache.log4j.lf5.LogRecord;
import org.apache.log4j.lf5.LogRecordFilter;
import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryPath;

/**
 * This class decides whether a log record passes, based on whether its
 * category is active in the tree model.
 * 
 */
public class LogRecordTreeFilter implements LogRecordFilter {
	protected LogTreeModel treeModel;

	public LogRecordTreeFilter(LogTreeModel model) {
		this.treeModel = model;
	}

	/**
	 * A record passes only when the path built from its category is active in the tree.
	 */
	public boolean passes(LogRecord record) {
		CategoryPath path = new CategoryPath(record.getCategory());
		return treeModel.isPathActive(path);
	}

	public void reset() {
		refreshNodes();
	}

	/**
	 * Resets every node depth-first and reports each one as changed, so anything watching the
	 * model redraws.
	 */
	protected void refreshNodes() {
		Enumeration nodes = treeModel.getRootNode().depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			LogTreeNode node = (LogTreeNode) nodes.nextElement();
			node.reset();
			treeModel.nodeChanged(node);

		}

	}
}
