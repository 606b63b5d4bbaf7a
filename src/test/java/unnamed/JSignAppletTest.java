/*
 * Runs JSignApplet's init and start with a stub that supplies only the challengeResponse
 * parameter, and expects the licence check to fail. Afterwards the applet must report error code
 * -100 and sign must return null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import org.junit.Test;

public class JSignAppletTest {

	/** Started as examples/AppletHost starts it, without the maker's licence (needs a display). */
	@Test
	public void startWithoutLicenceLeavesSignerUninitialized() {
		JSignApplet applet = new JSignApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			// Every parameter other than challengeResponse reads as null.
			public String getParameter(String name) { return "challengeResponse".equals(name) ? "1234" : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		// A class's static initializer runs once per JVM. The first failure surfaces as
		// ExceptionInInitializerError, and later uses of the same class give NoClassDefFoundError,
		// so either error is accepted.
		try {
			applet.init();
			applet.start();
			fail("init passed the licence check");
		} catch (ExceptionInInitializerError e) {
			assertEquals("License Validation failed.", e.getCause().getMessage());
		} catch (NoClassDefFoundError e) {
			// JSign's initializer already failed earlier in this JVM
			assertTrue(e.getMessage().endsWith("com.tcs.jie.signer.JSign"));
		}
		// Whichever error was thrown, the applet has to be left with -100 and no signature.
		assertEquals(-100L, applet.getErrorCode());
		assertNull(applet.sign());
	}
}
