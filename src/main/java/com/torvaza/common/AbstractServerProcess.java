/*
 * Base class for command-line processes: subclasses implement run, and readProperties merges a
 * properties file into the JVM system properties. readProperties then records the field delimiter
 * and obtains the database service singleton. Other classes read their configuration from system
 * properties, so readProperties has to run before them. Its failures are only logged at info
 * level.
 */
package com.torvaza.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * AbstractServerProcess
 * 
 * This is the abstract class which all executable processes should extend, and encapsulates
 * most of the common startup tasks needed for any process.
 */

public abstract class AbstractServerProcess {

	static Logger logger = Logger.getLogger(AbstractServerProcess.class);
	protected String fileDelimiter;

	
	public abstract int run(String[] args);
	
	protected void printUsage() {
		logger.info("Usage: Use this to tell a user how to use the program");
	}

	public void setFileDelimiter(String fileDelimiter) {
		logger.debug("File Delimiter = " + fileDelimiter);
		this.fileDelimiter = fileDelimiter;
	}

	public String getFileDelimiter() {
		return fileDelimiter;
	}

	
	protected void readProperties(String system_property_filename) {
		// /////////////////// read program properties //////////////
		logger.info("Reading program properties file (" + system_property_filename + ")");
		try {
			FileInputStream fis = new FileInputStream(system_property_filename);
			Properties props = System.getProperties();
	
			// Loading into the object returned by System.getProperties adds the file's keys
			// straight into the live system properties; setProperties then reinstalls that same
			// object.
			props.load(fis);
			fis.close();
			System.setProperties(props);
	
			setFileDelimiter(System
					.getProperty("com.torvaza.db.FileDelimiter"));
			// Called only for its side effect; the returned instance is not kept.
			LPDatabaseService.getInstance();
		} catch (java.io.IOException ioex) {
			logger.info("Loader::readProperties(1): IOException encountered: "
							+ ioex.getMessage());
		} catch (DatabaseServiceException dse) {
			logger.info("Loader::readProperties(2): IOException encountered: "
							+ dse.getMessage());
		}
		// ///////////////// end read program properties ////////////
	}

	public static void main(String[] args) {
	}
}
