/*
 * A window adapter that passes the window-closing event to onWindowClosing on its
 * Pkcs12FileDialog; other window events keep the adapter's empty defaults.
 */
package com.tcs.jie.signer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

	final Pkcs12FileDialog dialog;

	DialogCloseListener(final Pkcs12FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent windowevent) {
		dialog.onWindowClosing(windowevent);
	}
}
