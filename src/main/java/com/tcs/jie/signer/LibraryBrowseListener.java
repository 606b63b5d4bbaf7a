package com.tcs.jie.signer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the owner's onLibraryBrowse without checking the source.
 */
class LibraryBrowseListener implements ActionListener {
   
   final SecurityDeviceDialog owner;

   LibraryBrowseListener(final SecurityDeviceDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(final ActionEvent e) {
      // The event goes through unchanged, so onLibraryBrowse can read its source and command.
      owner.onLibraryBrowse(e);
   }

}
