package unnamed;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Writes the application's log messages through one process-wide switch, off until
 * {@link #setEnabled(boolean)} turns it on.
 */
public class LogUtil {

	private static boolean enabled = false;

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}

	public static void log(Logger logger, String message, Level level) {
		// A null logger fails only while logging is enabled.
		if (enabled) {
			logger.log(level, message);
		}
	}
}
