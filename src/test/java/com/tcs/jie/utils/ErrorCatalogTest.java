/*
 * Tests ErrorCatalog's static message table: loading the shipped properties file, looking up texts
 * by code, the fallback after a failed load, and loading again afterwards. Each test swaps in an
 * empty table and puts the shared one back when it ends.
 */
package com.tcs.jie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ErrorCatalogTest {

	private Properties shared;

	@Before
	public void freshTable() {
		// The table is static and a failed load leaves it null; start from an empty one.
		shared = ErrorCatalog.messages;
		ErrorCatalog.messages = new Properties();
	}

	@After
	public void restoreTable() {
		ErrorCatalog.messages = shared;
	}

	@Test
	public void answersTextsOfTheShippedFile() {
		assertTrue(ErrorCatalog.loadMessages("errorMessages.properties"));
		assertEquals("The operation completed successfully.", ErrorCatalog.getMessage(0L));
		ErrorCatalog status = new ErrorCatalog();
		status.setErrorCode(122L);
		assertEquals(122L, status.getErrorCode());
		assertEquals("The file path is not set.", status.getErrorMessage());

		// An unknown code has no text, so getMessage returns null, yet setErrorCode still keeps
		// the code.
		assertNull(ErrorCatalog.getMessage(4242L));
		status.setErrorCode(4242L);
		assertEquals(4242L, status.getErrorCode());
		assertNull(status.getErrorMessage());
	}

	@Test
	public void fallsBackWhenTheTableFailsToLoad() {
		assertFalse(ErrorCatalog.loadMessages("noSuchErrorMessages.properties"));
		assertEquals("Unable to load the error message", ErrorCatalog.getMessage(0L));
		ErrorCatalog status = new ErrorCatalog();
		status.setErrorCode(0L);
		// After a failed load the lookup answers the fallback text, and a stored code of 0 is
		// replaced by -1.
		assertEquals(-1L, status.getErrorCode());
		assertEquals("Unable to load the error message", status.getErrorMessage());
	}

	@Test
	public void loadsAgainAfterAFailedLoad() {
		// A failed load must not block a later load of the shipped file from succeeding.
		assertFalse(ErrorCatalog.loadMessages("noSuchErrorMessages.properties"));
		assertTrue(ErrorCatalog.loadMessages("errorMessages.properties"));
		assertEquals("The operation completed successfully.", ErrorCatalog.getMessage(0L));
	}
}
