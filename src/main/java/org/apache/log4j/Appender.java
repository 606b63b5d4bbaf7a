package org.apache.log4j;

import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public interface Appender {

    /**
     * Adds a filter applied to events before this appender outputs them.
     */
    void addFilter(Filter newFilter);

    /**
     * Return the currently set Filter for this Appender.
     */
    Filter getFilter();

   /**
    * Clear the list of filters by removing all the filters in it.
    */
    void clearFilters();

  /**
    Release any resources allocated within the appender.
    */
    void close();

    /**
       Log in <code>Appender</code> specific way.
     */
    void doAppend(LoggingEvent event);

    /**
      Get the name of this appender.  */
    String getName();

    /**
       Set the {@link ErrorHandler} for this Appender.
     */
    void setErrorHandler(ErrorHandler errorHandler);

    /**
        Returns the {@link ErrorHandler} for this Appender. */
    ErrorHandler getErrorHandler();

  /**
    Set the {@link Layout} for this appender.  */
    void setLayout(Layout layout);

    /**
       Returns this appenders layout. */
    Layout getLayout();

   /**
     Set the name of this Appender.
   */
    void setName(String name);

    	/**
	 * Tells whether the appender requires a layout.
	 */
    boolean requiresLayout();

}
