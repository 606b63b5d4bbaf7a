package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the dialog's OK handler, unlike PasswordCancelRelay which cancels.
 */
class PasswordOkRelay implements ActionListener {
        final PasswordDialog owner;
        PasswordOkRelay(PasswordDialog owner) {
                this.owner = owner;
        }
        public void actionPerformed(ActionEvent ev) {
                // The event goes through unchanged, so onOkClicked receives the same object the
                // button fired.
                owner.onOkClicked(ev);
        }
}
