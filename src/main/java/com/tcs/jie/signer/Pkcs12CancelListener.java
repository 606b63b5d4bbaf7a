/*
 * Forwards every action event it receives to the owning dialog's onCancel, so the handling stays
 * in the dialog.
 */
package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Pkcs12CancelListener implements ActionListener
{

   final Pkcs12FileDialog owner;

   Pkcs12CancelListener(Pkcs12FileDialog dialog)
   {
      owner = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      owner.onCancel(e);
   }

}
