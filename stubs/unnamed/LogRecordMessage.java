package unnamed;

/**
 * Stand-in for the LF5 log viewer's category path: a record's category cut at its dots into
 * the names of the tree nodes from the root down.
 */
public class LogRecordMessage {

	final String[] elements;

	public LogRecordMessage(String category) {
		elements = category.split("\\.");
	}
}
