package org.apache.log4j;

/**
 * Stand-in for log4j 1.2's Layout, as the bundled code uses it: the type an appender formats
 * with, and the platform's line separator with its length.
 */
public abstract class Layout {

	public static final String LINE_SEP = System.getProperty("line.separator");
	public static final int LINE_SEP_LEN = LINE_SEP.length();
}
