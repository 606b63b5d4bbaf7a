/*
 * A JTable built from fixed row and column arrays in which isCellEditable is false for every cell;
 * the owning details dialog is only stored.
 */
package com.tcs.jie.signer;

import javax.swing.JTable;

class CertificateDetailsTable extends JTable {

	private static final long serialVersionUID = 1L;
	final CertificateDetailsDialog dialog;

	CertificateDetailsTable(final CertificateDetailsDialog dialog, Object[][] rowData,
			Object[] columnNames) {
		super(rowData, columnNames);
		this.dialog = dialog;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
