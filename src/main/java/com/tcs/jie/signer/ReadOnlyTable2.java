package com.tcs.jie.signer;

import javax.swing.JTable;

class ReadOnlyTable2 extends JTable {

	private static final long serialVersionUID = 1L;
	final CertificateDetailsDialog dialog;

	ReadOnlyTable2(final CertificateDetailsDialog dialog, Object[][] obj,
			Object[] obj1) {
		super(obj, obj1);
		this.dialog = dialog;
	}

	/**
	 * Every cell refuses editing, so the table only displays the rows it was given.
	 */
	@Override
	public boolean isCellEditable(int i, int j) {
		return false;
	}
}
