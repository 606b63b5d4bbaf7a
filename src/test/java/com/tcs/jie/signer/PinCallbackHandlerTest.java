/*
 * Shows that closing the PIN prompt's window counts as a cancel: handle blocks while the prompt is
 * up, so a second thread waits until it shows and posts a window-closing event, after which the
 * handler reports cancelled and leaves an empty password.
 */
package com.tcs.jie.signer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;

import org.junit.Test;

public class PinCallbackHandlerTest {

	/**
	 * The timeout fails the test instead of hanging if the prompt never closes.
	 */
	@Test(timeout = 20000)
	public void closingThePromptCountsAsCancel() throws Exception {
		final PinCallbackHandler handler = new PinCallbackHandler("PKCS11");
		Thread closer = new Thread() {
			public void run() {
				try {
					while (!handler.isShowing())
						Thread.sleep(50);
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							handler.dispatchEvent(new WindowEvent(handler, WindowEvent.WINDOW_CLOSING));
						}
					});
				} catch (InterruptedException e) {
				}
			}
		};
		closer.start();
		PasswordCallback callback = new PasswordCallback("PIN", false);
		handler.handle(new Callback[] { callback });
		assertTrue(handler.isCancelled());
		assertArrayEquals(new char[0], callback.getPassword());
	}
}
