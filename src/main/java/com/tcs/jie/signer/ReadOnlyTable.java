package com.tcs.jie.signer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This class overrides JTable and restricts editing of table contents
 * @see com.tcs.jie.signer.CertificateSelectionDialog
 * @see javax.swing.JTable
 *
 */
class ReadOnlyTable extends JTable {
	
	/** Generated serial version ID */
	private static final long serialVersionUID = 1L;
	
	/** Reference to the parent window instance */
	CertificateSelectionDialog owner = null;
	
	/**
	 * Constructor
	 * @param csd	Reference to parent window
	 * @param tm	Table model
	 */
	ReadOnlyTable (CertificateSelectionDialog csd, TableModel tm) {
		super(tm);
		this.owner = csd;
	}
	
	/**
	 * Overridden method for setting the render of each table cell
	 * @param rowIndex	Row number to fetch renderer for
	 * @param vColIndex Column number to fetch renderer for 
	 */
	@Override
	public TableCellRenderer getCellRenderer (int rowIndex, int vColIndex) {
		// A renderer set on the column takes priority; otherwise an Object column uses the runtime
		// class of the cell value to pick a default renderer.
		TableCellRenderer renderer = getColumnModel().getColumn(vColIndex).getCellRenderer();
		if (renderer == null) {
			Class c = getColumnClass(vColIndex);
			if (c.equals(Object.class) && getValueAt(rowIndex, vColIndex) != null) {
				c = getValueAt(rowIndex, vColIndex).getClass();
			}
			renderer = getDefaultRenderer(c);
		}
		return renderer;
	}
	
	/**
	 * Overridden method for setting the cell editor for each table cell
	 * @param rowIndex	Row number to fetch editor type for
	 * @param vColIndex Column number to fetch editor type for
	 * @return Editor instance
	 */
	@Override
	public TableCellEditor getCellEditor (int rowIndex, int vColIndex) {
		// Editor selection mirrors the renderer lookup, although isCellEditable keeps editors from
		// ever being started.
		TableCellEditor editor = getColumnModel().getColumn(vColIndex).getCellEditor();
		if (editor == null) {
			Class c = getColumnClass(vColIndex);
			if (c.equals(Object.class) && getValueAt(rowIndex, vColIndex) != null) {
				c = getValueAt(rowIndex, vColIndex).getClass();
			}
			editor = getDefaultEditor(c);
		}
		return editor;
	}
	
	/**
	 * Overridden method for preventing the editing of a given cell
	 * @param rowIndex	Row number to check editable
	 * @param vColIndex	Column number to check editable
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int vColIndex) {
		// Every cell is read-only, whatever the model reports.
		return false;
	}
}
