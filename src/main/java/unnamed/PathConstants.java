package unnamed;

import java.io.File;

/**
 * Default folders: the CA certificates and CRLs the signer and the verifier load (under the
 * user's home), and where Firefox keeps its installation and profiles.
 */
public class PathConstants {

	/**
	 * Read once when the class loads, so a later change to user.home is not seen.
	 */
	public static final String CERTS_FOLDER_PATH = System.getProperty("user.home") + File.separator + "certs";
	public static final String CRL_FOLDER_PATH = System.getProperty("user.home") + File.separator + "crls";

	/**
	 * Aliases holding exactly the same strings as the two paths above.
	 */
	public static final String CERT_DIRECTORY = CERTS_FOLDER_PATH;
	public static final String CRL_DIRECTORY = CRL_FOLDER_PATH;

	/** Device types offered for the Mozilla store */
	public static final String[] MOZILLA_DEVICES = { "Mozilla Browser" };

	public static final String FIREFOX_INSTALL_DIR_WINDOWS = "C:\\Program Files\\Mozilla Firefox";
	/** Profile folders, relative to the user's home */
	public static final String WINDOWS_PROFILES_DIR = "\\Application Data\\Mozilla\\Firefox\\Profiles";
	public static final String UNIX_PROFILES_DIR = "/.mozilla/firefox";
}
