package org.apache.log4j.lf5;

/**
 * Stand-in for the LF5 log viewer's log record filter, under the name its callers use:
 * a(record) tells whether the record passes.
 */
public interface c {

	boolean a(b record);
}
