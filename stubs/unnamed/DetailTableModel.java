package unnamed;

import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the LF5 log viewer's log table: a table model with its column names, the text
 * area the selected row is written to, and the columns whose values get one (padded) or two
 * (wide padded) extra tabs; -1 pads none.
 */
public class DetailTableModel extends DefaultTableModel {

	String[] columnNames;
	int columnCount;
	int firstPaddedColumn = -1;
	int secondPaddedColumn = -1;
	int thirdPaddedColumn = -1;
	int firstWidePaddedColumn = -1;
	int secondWidePaddedColumn = -1;
	JTextArea detailArea = new JTextArea();

	public DetailTableModel(String[] columnNames) {
		super(columnNames, 0);
		this.columnNames = columnNames;
		columnCount = columnNames.length;
	}
}
