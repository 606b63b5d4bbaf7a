package unnamed;

import java.io.File;
import java.security.PrivilegedAction;

class DefaultPkcs11PathAction implements PrivilegedAction {
	final JSignApplet applet;

	DefaultPkcs11PathAction(JSignApplet applet) {
		this.applet = applet;
	}

	public Object run() {
		// The configuration file JSign reads for PKCS11 and Mozilla tokens
		String path = System.getProperty("user.home") + File.separator + "pkcs11.cfg";
		// Returns null when the file is missing or is a directory.
		return new File(path).isFile() ? path : null;
	}
}
