package org.apache.log4j.lf5;

/**
 * Stand-in for the LF5 log viewer's log record, under the name its callers use: a record
 * keeping the category it was logged under, which e() returns.
 */
public class b {

	private final String category;

	public b(String category) {
		this.category = category;
	}

	public String e() {
		return category;
	}
}
