/*
 * Passes window-closing events to the owning PasswordDialog's onWindowClosing; other window events
 * keep WindowAdapter's empty defaults.
 */
package com.tcs.jie.signer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseRelay extends WindowAdapter {
	final PasswordDialog owner;
	WindowCloseRelay(PasswordDialog owner) {
		this.owner = owner;
	}	
	@Override
	public void windowClosing(WindowEvent e) {
		owner.onWindowClosing(e);
	}
}
