package unnamed;

/**
 * Stand-in for log4j 1.2's FormatInfo: the minimum and maximum width and the alignment a
 * PatternConverter pads and truncates to; as made, no padding and no truncation.
 */
public class FormatInfo {

	/**
	 * log4j's FormatInfo also has reset(), which restores these values, and dump(); this stub has
	 * neither.
	 */
	int min = -1;
	int max = Integer.MAX_VALUE;
	boolean leftAlign = false;
}
