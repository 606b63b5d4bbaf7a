package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Stand-in for the LF5 log viewer's category node editor: a check box with the node's name
 * that selects or deselects the LogTreeNode being edited.
 */
public class TreeEditorDelegate extends AbstractCellEditor implements TreeCellEditor, ActionListener {

	private final JCheckBox checkBox = new JCheckBox();
	private LogTreeNode node;

	public TreeEditorDelegate() {
		checkBox.addActionListener(this);
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row) {
		node = (LogTreeNode) value;
		checkBox.setText(node.toString());
		checkBox.setSelected(node.selected);
		return checkBox;
	}

	public Object getCellEditorValue() {
		return node.getUserObject();
	}

	public void actionPerformed(ActionEvent e) {
		node.selected = checkBox.isSelected();
		stopCellEditing();
	}
}
