package com.tcs.jie.signer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the PIN window counts as cancel: cancelled is set true and the owner is disposed.
 */
class PinWindowCloseAdapter extends WindowAdapter {
   
   final PinCallbackHandler owner;

   PinWindowCloseAdapter(final PinCallbackHandler owner) {
      this.owner = owner;
   }

   @Override
   public void windowClosing(final WindowEvent we) {
      // The flag is set before dispose, so it already reads true when the window goes away.
      owner.setCancelled(true);
      owner.dispose();
   }

}
