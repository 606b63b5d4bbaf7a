/*
 * Checks that in PKCS11 mode the dialog's OK button stays disabled until the only listed device is
 * selected, and disposes the dialog afterwards so its window is released.
 */
package com.tcs.jie.signer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultComboBoxModel;

import org.junit.Test;

public class SecurityDeviceDialogTest {

	@Test
	public void pickingTheOnlyPkcs11DeviceEnablesOk() {
		SecurityDeviceDialog dialog = new SecurityDeviceDialog(null, "PKCS11");
		try {
			// tokenname.properties listing a single device
			dialog.getDeviceComboBox().setModel(new DefaultComboBoxModel(new String[] { "Other" }));
			dialog.configureForDeviceType("PKCS11");
			assertFalse(dialog.okButton.isEnabled());
			dialog.getDeviceComboBox().setSelectedIndex(0);
			assertTrue(dialog.okButton.isEnabled());
		} finally {
			dialog.dispose();
		}
	}
}
