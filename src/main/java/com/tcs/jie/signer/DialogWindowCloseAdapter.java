/*
 * Passes the window-closing event to the owner's onWindowClosing, which decides what closing the
 * dialog means.
 */
package com.tcs.jie.signer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseAdapter extends WindowAdapter {
   
   final SecurityDeviceDialog owner;

   DialogWindowCloseAdapter(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   @Override
   public void windowClosing(final WindowEvent e) {
      owner.onWindowClosing(e);
   }

}
