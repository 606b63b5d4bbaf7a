package org.apache.log4j;

/**
 * Stand-in for log4j 1.2's Level, as the bundled code calls it: the named levels and the
 * one-letter names the code uses for them. Each maps to a java.util.logging level.
 */
public class Level {

	public static final Level ERROR = new Level(java.util.logging.Level.SEVERE);
	public static final Level INFO = new Level(java.util.logging.Level.INFO);
	public static final Level DEBUG = new Level(java.util.logging.Level.FINE);

	public static final Level c = ERROR;
	/** WARN. */
	public static final Level d = new Level(java.util.logging.Level.WARNING);
	public static final Level e = INFO;
	public static final Level f = DEBUG;

	final java.util.logging.Level target;

	private Level(java.util.logging.Level target) {
		this.target = target;
	}
}
