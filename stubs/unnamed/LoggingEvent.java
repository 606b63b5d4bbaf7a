package unnamed;

/**
 * Stand-in for log4j 1.2's LoggingEvent: the type of the events appenders and pattern
 * converters are handed.
 */
public class LoggingEvent {
}
