/*
 * Finds the caller of a logging class by printing a throwable's stack trace to text, locating the
 * last line that names the logger's class, and keeping the frame line that follows it. Class,
 * file, method and line number are parsed lazily from that one line and cached in transient
 * fields, so after deserialization only the line remains and the caches are rebuilt on demand. If
 * no frame is found, every getter returns "?".
 */
package unnamed;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;

public class StackTraceLocation implements Serializable
{
	public String stackTraceLine;
	transient String cachedLineNumber;
	transient String cachedFileName;
	transient String cachedClassName;
	transient String cachedMethodName;

	/**
	 * Shared by all instances, so it is locked while a trace is printed, copied and cleared.
	 */
	private static StringWriter stringWriter = new StringWriter();
	private static PrintWriter printWriter = new PrintWriter(stringWriter);

	public static final String UNKNOWN = "?";
	static final long serialVersionUID = -1325822038990805636L;

	static boolean visualAgeDetected = false;

	static
	{
		try
		{
			Class.forName("com.ibm.uvm.tools.DebugSupport");
			visualAgeDetected = true;
			LogLog.debug("Detected IBM VisualAge environment.");
		}
		catch (Throwable throwable)
		{
		}
	}

	public StackTraceLocation(Throwable p_throwable, String p_fqnOfLoggerClass)
	{
		if (p_throwable == null)
			return;

		String stackTrace;

		synchronized (stringWriter)
		{
			p_throwable.printStackTrace(printWriter);
			stackTrace = stringWriter.toString();
			// Clearing inside the lock leaves the writer empty for the next caller; otherwise
			// traces would pile up.
			stringWriter.getBuffer().setLength(0);
		}

		// Traces list innermost frames first, so the last mention is the outermost logger frame
		// and the next line is its caller.
		int loggerEnd = stackTrace.lastIndexOf(p_fqnOfLoggerClass);
		if (loggerEnd == -1)
			return;
		int endOfLine = stackTrace.indexOf(Layout.LINE_SEP, loggerEnd);
		if (endOfLine == -1)
			return;
		int startOfLine = endOfLine + Layout.LINE_SEP_LEN;

		if (visualAgeDetected)
		{
			endOfLine = stackTrace.indexOf(Layout.LINE_SEP, startOfLine);
			if (endOfLine == -1)
				return;
		}
		else
		{
			endOfLine = stackTrace.indexOf(Layout.LINE_SEP, startOfLine);
			if (endOfLine == -1)
				return;

			// Outside VisualAge the frame line starts with "at "; skip that prefix.
			startOfLine = stackTrace.lastIndexOf("at ", endOfLine);
			if (startOfLine == -1)
				return;
			startOfLine += 3;
		}
		stackTraceLine = stackTrace.substring(startOfLine, endOfLine);
	}

	public String getClassName()
	{
		if (stackTraceLine == null)
			return UNKNOWN;

		if (cachedClassName == null)
		{
			// For com.x.Foo.bar(Foo.java:42) this gives com.x.Foo, and the other getters give bar,
			// Foo.java and 42.
			int lastParen = stackTraceLine.lastIndexOf('(');
			if (lastParen == -1)
				cachedClassName = UNKNOWN;
			else
			{
				int lastDot = stackTraceLine.lastIndexOf('.', lastParen);
				int startAt = 0;

				if (visualAgeDetected)
					startAt = stackTraceLine.lastIndexOf(' ', lastDot) + 1;

				if (lastDot == -1)
					cachedClassName = UNKNOWN;
				else
					cachedClassName = stackTraceLine.substring(startAt, lastDot);
			}
		}
		return cachedClassName;
	}

	public String getFileName()
	{
		if (stackTraceLine == null)
			return UNKNOWN;

		if (cachedFileName == null)
		{
			int lastColon = stackTraceLine.lastIndexOf(':');
			if (lastColon == -1)
				cachedFileName = UNKNOWN;
			else
			{
				// With no paren before the colon, lastParen is -1 and the name starts at the
				// beginning of the line.
				int lastParen = stackTraceLine.lastIndexOf('(', lastColon - 1);
				cachedFileName = stackTraceLine.substring(lastParen + 1, lastColon);
			}
		}
		return cachedFileName;
	}

	public String getLineNumber()
	{
		if (stackTraceLine == null)
			return UNKNOWN;

		if (cachedLineNumber == null)
		{
			int rightParen = stackTraceLine.lastIndexOf(')');
			// A frame such as (Native Method) has no colon, so this yields "?".
			int lastColon = stackTraceLine.lastIndexOf(':', rightParen - 1);
			if (lastColon == -1)
				cachedLineNumber = UNKNOWN;
			else
			{
				cachedLineNumber = stackTraceLine.substring(lastColon + 1, rightParen);
			}
		}
		return cachedLineNumber;
	}

	public String getMethodName()
	{
		if (stackTraceLine == null)
			return UNKNOWN;

		if (cachedMethodName == null)
		{
			int leftParen = stackTraceLine.lastIndexOf('(');
			int lastDot = stackTraceLine.lastIndexOf('.', leftParen);
			if (lastDot == -1)
				cachedMethodName = UNKNOWN;
			else
			{
				cachedMethodName = stackTraceLine.substring(lastDot + 1, leftParen);
			}
		}
		return cachedMethodName;
	}
}
