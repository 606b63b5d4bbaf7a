package unnamed;

/**
 * Stand-in for log4j 1.2's internal logger: debug messages of the bundled log4j code, handed
 * on to java.util.logging at level FINE.
 */
public class Log {

	public static void debug(String msg) {
		java.util.logging.Logger.getLogger(Log.class.getName()).fine(msg);
	}
}
