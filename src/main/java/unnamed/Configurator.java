package unnamed;

import java.net.URL;

import org.apache.log4j.spi.LoggerRepository;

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
	 * Parses a configuration file and applies it to the given repository.
	 *
	 * @param url The URL of the configuration file to be consulted.
	 * @param repository The logger repository to be configured using that configuration file
	 */
	void doConfigure(URL url, LoggerRepository repository);

}
