/*
 * Base for log4j-style layout converters: a subclass turns a LoggingEvent into text in convert,
 * and format applies the minimum width, maximum width and alignment taken from FormatInfo; next
 * links converters into a chain.
 */
package unnamed;

import org.apache.log4j.spi.LoggingEvent;

public abstract class PatternConverter {
	public PatternConverter next;
	/**
	 * -1 means no padding, and Integer.MAX_VALUE means no truncation.
	 */
	int minLength = -1;
	int maxLength = Integer.MAX_VALUE;
	boolean leftAlign = false;
	static String[] SPACES = { " ", "  ", "    ", "        ",
			"                ", "                                " };

	protected PatternConverter() {
	}

	protected PatternConverter(FormatInfo fi) {
		minLength = fi.min;
		maxLength = fi.max;
		leftAlign = fi.leftAlign;
	}

	protected abstract String convert(LoggingEvent loggingevent);

	public void format(StringBuffer sbuf, LoggingEvent e) {
		String s = convert(e);
		if (s == null) {
			if (0 < minLength)
				appendSpaces(sbuf, minLength);
			return;
		}
		int len = s.length();
		// Over-long text keeps its last maxLength characters: "abcdef" with max 3 gives "def".
		if (len > maxLength)
			sbuf.append(s.substring(len - maxLength));
		else if (len < minLength) {
			if (leftAlign) {
				sbuf.append(s);
				appendSpaces(sbuf, minLength - len);
			} else {
				appendSpaces(sbuf, minLength - len);
				sbuf.append(s);
			}
		} else
			sbuf.append(s);
	}

	public void appendSpaces(StringBuffer sbuf, int len) {
		// Adds 32-space blocks, then the remainder by its binary bits: 37 gives one block, then 4
		// and 1 spaces.
		for (; len >= SPACES[SPACES.length - 1].length(); len -= SPACES[SPACES.length - 1]
				.length())
			sbuf.append(SPACES[SPACES.length - 1]);

		for (int i = SPACES.length - 1; i >= 0; i--)
			if ((len & 1 << i) != 0)
				sbuf.append(SPACES[i]);

	}
}
