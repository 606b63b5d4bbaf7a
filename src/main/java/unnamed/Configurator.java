package unnamed;

import java.net.URL;

/**
 * Applies a configuration file to a configurable object.
 */
public interface Configurator {

	/**
	 * The string "null", standing for a null property value.
	 */
	String NULL_STRING = "null";


	/**
	 * The string "inherited", referring to a value inherited from a higher
	 * configuration block.
	 */
	String INHERITED = "inherited";


	/**
	 * Parses a configuration file and applies it to the given configuration.
	 *
	 * @param url The URL of the configuration file to be consulted.
	 * @param configuration The configurable object to be configured using that configuration file
	 */
	void doConfigure(URL url, Configuration configuration);

}
