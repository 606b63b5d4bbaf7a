/*
 * Passes each action event to the owner's onCancel, then hides and disposes the owner when the
 * event came from its cancel button.
 */
package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
   
   final SecurityDeviceDialog owner;

   CancelActionListener(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent e) {
      owner.onCancel(e);

      // Other sources only reach onCancel, and the dialog stays open.
      if (e.getSource() == owner.cancelButton) {
         owner.setVisible(false);
         owner.dispose();
      }
   }

}
