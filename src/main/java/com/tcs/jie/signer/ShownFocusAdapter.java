/*
 * Each time the owner is shown, requests keyboard focus for its password field so typing goes
 * there first.
 */
package com.tcs.jie.signer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownFocusAdapter extends ComponentAdapter {
   
   final PinCallbackHandler owner;

   ShownFocusAdapter(final PinCallbackHandler owner) {
      this.owner = owner;
   }

   @Override
   public void componentShown(final ComponentEvent ce) {
      owner.m_txtPassword.requestFocus();
   }

}
