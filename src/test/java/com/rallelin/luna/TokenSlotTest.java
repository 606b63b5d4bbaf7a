package com.rallelin.luna;

import org.junit.Test;

public class TokenSlotTest {

	/** A slot logged out and in again works on the session of the new login. */
	@Test
	public void loginAfterLogoutKeepsNewSession() {
		TokenSlot slot = new TokenSlot(1);
		slot.loginUser("1234");
		slot.logout();
		slot.loginUser("1234");
		// No assertion: the test passes as long as getKeyCount does not throw after the second
		// login.
		slot.getKeyCount();
	}
}
