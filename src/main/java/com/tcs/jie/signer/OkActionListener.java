package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every event to onSelectDevice, and also hides and disposes the owner when the event
 * came from its OK button.
 */
class OkActionListener implements ActionListener {
   
   final SecurityDeviceDialog owner;

   OkActionListener(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent e) {
      owner.onSelectDevice(e);

      if (e.getSource() == owner.okButton) {
         owner.setVisible(false);
         owner.dispose();
      }
   }

}
