package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Cancel button action to the dialog.
 */
class SignerEventForwarderB implements ActionListener
{

   final Pkcs12FileDialog owner;

   SignerEventForwarderB(Pkcs12FileDialog m)
   {
      owner = m;
   }

   /**
    * Forwards the event unchanged to the dialog's onCancel.
    */
   public void actionPerformed(ActionEvent e)
   {
      owner.onCancel(e);
   }

}
