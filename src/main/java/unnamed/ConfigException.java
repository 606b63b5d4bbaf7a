package unnamed;

/**
 * Thrown when config.xml cannot be loaded or holds invalid provider entries.
 */
public class ConfigException extends Exception {

	/**
	 * Checked, so callers must catch or declare it.
	 */
	public ConfigException() {
		super();
	}

	public ConfigException(String message) {
		super(message);
	}
}
