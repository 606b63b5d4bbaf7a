package com.tcs.jie.signer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class acts as a mouse listener for managing mouse clicks on the vendor logo
 */
class LogoClickListener extends MouseAdapter {

	/** CertificateSelectionDialog window instance */
	CertificateSelectionDialog owner;
	
	/**
	 * Constructor
	 * @param csd	Reference to parent window
	 */
	LogoClickListener(CertificateSelectionDialog csd) {
		// csd must not be null. It is not checked here, and every click calls openWebsite on it.
		this.owner = csd;
	}
	
	/**
	 * Overridden method passing mouse clicks to the parent window
	 * @param e	Mouse event type
	 */
	@Override
	public void mouseClicked (MouseEvent e) {
		// Every click, single or double, on the logo is forwarded to the owner dialog.
		owner.openWebsite(e);
	}
}
