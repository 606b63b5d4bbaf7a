package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every event to onCertDbBrowse, and also hides and disposes the owner when the event
 * came from its OK button.
 */
class CertDbBrowseListener implements ActionListener {
   
   final SecurityDeviceDialog owner;

   CertDbBrowseListener(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent e) {
      owner.onCertDbBrowse(e);

      // The handler runs first, so it sees the OK event while the dialog is still shown.
      if (e.getSource() == owner.okButton) {
         owner.setVisible(false);
         owner.dispose();
      }
   }

}
