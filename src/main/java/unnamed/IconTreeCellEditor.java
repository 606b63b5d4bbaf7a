/*
 * Edits tree cells without any icons. An edit starts on a single mouse click, and only when the
 * click lands inside the row's bounds shifted right by the renderer's icon offset. Mouse events
 * select a cell only when its node is a leaf. Other events neither select nor edit.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

public class IconTreeCellEditor extends DefaultTreeCellEditor {

    /**
     * Clearing every renderer icon and editingIcon keeps the default editor from drawing an icon
     * or reserving space for one.
     */
    public IconTreeCellEditor(JTree tree, TreeIconRenderer renderer, TreeEditorDelegate delegate) {
        super(tree, renderer, delegate);
        this.treeEditorRenderer = renderer;
        renderer.setIcon(null);
        renderer.setLeafIcon(null);
        renderer.setOpenIcon(null);
        renderer.setClosedIcon(null);
        editingIcon = null;
    }

    @Override
    public boolean shouldSelectCell(EventObject event) {
        boolean selected = false;
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            LogTreeNode node = (LogTreeNode) path.getLastPathComponent();
            selected = node.isLeaf();
        }
        return selected;
    }

    /**
     * Example: row bounds at x=40 with width 100, and an icon offset of width 20 and height 0,
     * become x 60 to 160. A click at x=50 then returns false.
     */
    public boolean isEditOnClick(MouseEvent mouseEvent) {
        TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
        if (path == null) {
            return false;
        }

        LogTreeNode lastNode = (LogTreeNode) path.getLastPathComponent();

        int row = tree.getRowForPath(path);
        Rectangle rect = tree.getRowBounds(row);
        Dimension size = treeEditorRenderer.getIconOffset();

        // Translate the bounds by the renderer's icon offset
        rect.translate(offset + size.width, size.height);

        return rect.contains(mouseEvent.getPoint());
    }

    @Override
    protected boolean canEditImmediately(EventObject event) {
        // Any non-mouse event, null included, gives false, so editing never starts without a
        // qualifying click.
        boolean editable = false;
        if (event instanceof MouseEvent) {
            editable = isEditOnClick((MouseEvent) event);
        }
        return editable;
    }

    /**
     * A zero offset means isEditOnClick shifts the row bounds by the renderer's icon offset alone.
     */
    @Override
    protected void determineOffset(JTree tree, Object value, boolean isSelected,
            boolean expanded, boolean leaf, int row) {
        offset = 0;
    }
    private TreeIconRenderer treeEditorRenderer;
    protected Icon icon = null;
}
