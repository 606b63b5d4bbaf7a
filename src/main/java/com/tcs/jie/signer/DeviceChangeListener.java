package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the owner's onDeviceChanged without checking the source.
 */
class DeviceChangeListener implements ActionListener {
   
   final SecurityDeviceDialog owner;

   DeviceChangeListener(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent e) {
      // The event goes through unchanged, so onDeviceChanged can read its source and command.
      owner.onDeviceChanged(e);
   }

}
