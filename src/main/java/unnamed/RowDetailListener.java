/*
 * Writes a text report of the lowest selected table row into the owner's detail area once a
 * selection change settles. Each column except the last gives its name, tabs and value on one
 * line. The last column's name gets its own line, with its value below.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowDetailListener
        implements ListSelectionListener {

    public RowDetailListener(DetailTableModel tableModel, JTable table) {
        this.owner = tableModel;
        this.table = table;
    }

    public void valueChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) {
            return;
        }
        // obtain lsm (from event.getSource())  
        ListSelectionModel lsm = (ListSelectionModel) event.getSource();
        if (lsm.isSelectionEmpty()) {
            return;
        } else {
            StringBuffer reportStr = new StringBuffer();
            int[] selectedRow = new int[1];
            // Takes the first selected row only  
            selectedRow[0] = lsm.getMinSelectionIndex();
            // Padded columns get one extra tab and wide padded columns two. Example: a padded
            // column "Id" with value 7 gives "Id:\t\t7".
            for (int col = 0; col < owner.columnCount - 1; col++) {
                // Null cells print as empty text.
                String strData = "";
                Object obj = table.getModel().getValueAt(selectedRow[0], col);
                if (obj != null) {
                    strData = obj.toString();
                }
                reportStr.append(owner.columnNames[col] + ":");
                reportStr.append("\t");

                if (col == owner.firstPaddedColumn
                        || col == owner.secondPaddedColumn
                        || col == owner.thirdPaddedColumn) {
                    reportStr.append("\t");
                }

                if (col == owner.firstWidePaddedColumn
                        || col == owner.secondWidePaddedColumn) {
                    reportStr.append("\t\t");
                }

                reportStr.append(strData);
                reportStr.append("\n");
            }
            // Example: names {"A","B"} with values x and y give the report "A:\tx\nB:\ny".
            reportStr.append(owner.columnNames[owner.columnCount - 1] + ":\n");
            Object obj = table.getModel().getValueAt(selectedRow[0], owner.columnCount - 1);
            if (obj != null) {
                reportStr.append(obj.toString());
            }
            // display the detail in the text area  
            owner.detailArea.setText(reportStr.toString());
        }
    }
    protected JTable table;
    private final DetailTableModel owner;
}
