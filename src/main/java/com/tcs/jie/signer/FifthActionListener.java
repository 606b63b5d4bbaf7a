package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the owner's onRefresh without checking the source.
 */
class FifthActionListener implements ActionListener {
   
   final SecurityDeviceDialog owner;

   FifthActionListener(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent e) {
      owner.onRefresh(e);
   }

}
