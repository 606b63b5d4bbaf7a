package unnamed;

/**
 * Stand-in for log4j 1.2's ErrorHandler: the type of the error handler an Appender is given.
 */
public interface ErrorHandler {
}
