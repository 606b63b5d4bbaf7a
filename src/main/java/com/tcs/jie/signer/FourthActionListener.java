package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the owner's onReset without checking the source.
 */
class FourthActionListener implements ActionListener {
   
   final SecurityDeviceDialog owner;

   FourthActionListener(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent e) {
      owner.onReset(e);
   }

}
