package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Stand-in for the LF5 log viewer's category node renderer: a plain tree cell renderer that
 * also tells how far its text stands right of the cell's left edge.
 */
public class TreeIconRenderer extends DefaultTreeCellRenderer {

	public Dimension getIconOffset() {
		Icon icon = getIcon();
		return new Dimension(icon == null ? 0 : icon.getIconWidth() + getIconTextGap(), 0);
	}
}
