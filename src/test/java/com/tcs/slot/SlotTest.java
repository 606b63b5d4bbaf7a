/*
 * Writes a SoftHSM2 configuration that points at a temporary token folder and initializes a token
 * there with softhsm2-util. It then takes the slot number the tool prints and expects
 * Slot.findSlotId to return that number for the installed library, and -1 for a library file that
 * does not exist.
 */
package com.tcs.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SoftHSM2 stands in for the token. It reads its configuration from SOFTHSM2_CONF, which the
 * pom sets for the test JVM; the test points it at a token folder of its own.
 */
public class SlotTest {

	private static final String LIBRARY = "/usr/lib/softhsm/libsofthsm2.so";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void findsTheTokenSlot() throws Exception {
		File conf = new File(System.getenv("SOFTHSM2_CONF"));
		// The file named by SOFTHSM2_CONF is overwritten, and its folder is created first if it is
		// missing.
		conf.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(conf);
		out.write(("directories.tokendir = " + folder.getRoot() + "\n").getBytes());
		out.close();
		Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "test",
				"--pin", "1234", "--so-pin", "12345678").redirectErrorStream(true).start();
		// The output is read before waitFor so the tool cannot block on a full output pipe.
		String output = read(init.getInputStream());
		init.waitFor();
		Matcher slot = Pattern.compile("reassigned to slot (\\d+)").matcher(output);
		// Passing the tool's output as the message shows what it printed when no slot line is
		// found.
		assertTrue(output, slot.find());

		assertEquals(Long.parseLong(slot.group(1)), new Slot().findSlotId(LIBRARY));
		assertEquals(-1, new Slot().findSlotId(new File(folder.getRoot(), "missing.so").getPath()));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Reading stops at end of stream, when read returns -1.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString();
	}
}
