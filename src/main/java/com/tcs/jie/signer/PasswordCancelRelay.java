/*
 * Forwards every action event it receives, unchanged, to the owning PasswordDialog's
 * onCancelClicked handler.
 */
package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordCancelRelay implements ActionListener {
	final PasswordDialog owner;
	PasswordCancelRelay(PasswordDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent ev) {
		owner.onCancelClicked(ev);
	}
}
