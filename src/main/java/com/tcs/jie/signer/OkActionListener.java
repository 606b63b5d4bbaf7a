/*
 * Forwards every action event to the owner's onOk whatever its source, so any component it is
 * registered on acts as OK.
 */
package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
   
   final SecurityDeviceDialog owner;

   OkActionListener(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent e) {
      owner.onOk(e);
   }

}
