package unnamed;

/**
 * Stand-in for log4j 1.2's Filter: the type of the filters an Appender holds.
 */
public abstract class Filter {
}
