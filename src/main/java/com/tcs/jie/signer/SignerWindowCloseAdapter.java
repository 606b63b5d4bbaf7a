package com.tcs.jie.signer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the PIN window counts as cancel: accepted is set true and the owner is disposed.
 */
class SignerWindowCloseAdapter extends WindowAdapter {
   
   final PinCallbackHandler owner;

   SignerWindowCloseAdapter(final PinCallbackHandler owner) {
      this.owner = owner;
   }

   @Override
   public void windowClosing(final WindowEvent we) {
      owner.setAccepted(true);
      owner.dispose();
   }

}
