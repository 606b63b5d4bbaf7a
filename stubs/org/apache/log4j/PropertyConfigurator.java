package org.apache.log4j;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for log4j 1.2's PropertyConfigurator: reads a log4j properties file and sets the
 * java.util.logging root level from its log4j.rootLogger entry (OFF, FATAL, ERROR, WARN,
 * INFO, DEBUG, ALL).
 */
public class PropertyConfigurator {

	public static void configure(String configFilename) {
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(configFilename);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			throw new IllegalArgumentException("Could not read configuration file " + configFilename, ex);
		}
		String root = props.getProperty("log4j.rootLogger");
		if (root == null) {
			return;
		}
		String name = root.split(",")[0].trim().toUpperCase();
		String[] log4jNames = { "OFF", "FATAL", "ERROR", "WARN", "INFO", "DEBUG", "ALL" };
		java.util.logging.Level[] levels = { java.util.logging.Level.OFF,
				java.util.logging.Level.SEVERE, java.util.logging.Level.SEVERE,
				java.util.logging.Level.WARNING, java.util.logging.Level.INFO,
				java.util.logging.Level.FINE, java.util.logging.Level.ALL };
		for (int i = 0; i < log4jNames.length; i++) {
			if (log4jNames[i].equals(name)) {
				java.util.logging.Logger rootLogger = java.util.logging.Logger.getLogger("");
				rootLogger.setLevel(levels[i]);
				java.util.logging.Handler[] handlers = rootLogger.getHandlers();
				for (int j = 0; j < handlers.length; j++) {
					handlers[j].setLevel(levels[i]);
				}
			}
		}
	}
}
