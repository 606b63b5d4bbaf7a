/*
 * Fetches the chunk at index from the signer as a PrivilegedAction, stores the signer's status
 * code in applet.errors afterwards and returns the string.
 */
package unnamed;

import java.security.PrivilegedAction;

class SignChunkAction implements PrivilegedAction {
	private final int index;
	final JSignApplet applet;

	SignChunkAction(JSignApplet applet, int index) {
		this.applet = applet;
		this.index = index;
	}

	public Object run() {
		String chunk = applet.signer.getChunk(index);
		applet.errors.setErrorCode(applet.signer.getStatusCode());
		return chunk;
	}
}
