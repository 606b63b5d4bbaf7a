/*
 * Forwards every action event it receives, unchanged, to onBrowse on the Pkcs12FileDialog given at
 * construction.
 */
package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener {

	final Pkcs12FileDialog dialog;

	BrowseListener(final Pkcs12FileDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.onBrowse(actionevent);
	}
}
