package org.apache.log4j;

/**
 * Stand-in for log4j 1.2's Logger, as the bundled code calls it: hands every message on to
 * java.util.logging under the class's name.
 */
public class Logger {

	private final java.util.logging.Logger target;

	private Logger(java.util.logging.Logger target) {
		this.target = target;
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
	}

	public void log(Level level, Object message) {
		target.log(level.target, String.valueOf(message));
	}

	public void fatal(Object message) {
		log(Level.ERROR, message);
	}

	public void error(Object message) {
		log(Level.ERROR, message);
	}

	public void info(Object message) {
		log(Level.INFO, message);
	}

	public void debug(Object message) {
		log(Level.DEBUG, message);
	}
}
