package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the OK button action to the dialog.
 */
class SignerEventForwarderA implements ActionListener
{

   final Pkcs12FileDialog owner;

   SignerEventForwarderA(Pkcs12FileDialog m)
   {
      owner = m;
   }

   /**
    * Forwards the event unchanged to the dialog's onOk.
    */
   public void actionPerformed(ActionEvent e)
   {
      owner.onOk(e);
   }

}
