/*
 * Loads key-value settings into the JVM-wide system properties, either from a file path or from a
 * classpath resource. Loading from a file path also configures log4j from the same file. Loaded
 * keys override existing properties of the same name, and later System.getProperty calls see them.
 * Both methods report success as a boolean instead of throwing.
 */
package com.torvaza.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

public class PropertiesReader {
	private static Log log = LogFactory.getLog(PropertiesReader.class);

	public PropertiesReader() {
		super();

	}

	public boolean readProperties(String pFile) {
		FileInputStream propsin = null;
		try {
			// log4j reads its settings from the same file, so log4j keys and application keys can
			// share one file.
			PropertyConfigurator.configure(pFile);
			propsin = new FileInputStream(pFile);
			// System.getProperties returns the live property set, so load alone already merges the
			// file. setProperties then puts back the same object.
			Properties propsIn = System.getProperties();
			propsIn.load(propsin);
			System.setProperties(propsIn);

			if (log.isDebugEnabled()) {

				log
						.debug("******************************************************* ");
				log
						.debug("*              Getting System Properties              * ");
				log
						.debug("******************************************************* ");
				Properties props = System.getProperties();
				// At debug level the whole merged property set is logged, one key per line.
				for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					String value = (String) props.get(key);
					log.debug("   " + key + " = " + value);
				}
			}
			propsin.close();

		} catch (IOException e) {
			log
					.info("Loader::readProperties(1): IOException encountered: "
							+ e.getMessage());
			// Closes the stream if it was opened. Keys read before the error may already be in the
			// system properties.
			if (propsin != null) try { propsin.close(); } catch (IOException ignored) { }
			return false;
		}

		propsin = null;

		return true;
	}

	/**
	 * The name is a classpath resource path resolved by the class loader. Its keys merge into the
	 * live system properties. Returns false when the resource is missing or on IOException.
	 */
	public boolean readPropsFromClasspath(String propsFile) {

		InputStream inputStream = this.getClass().getClassLoader()
				.getResourceAsStream(propsFile);
		if (inputStream == null)
			return false;
		Properties props = System.getProperties();
		try {
			props.load(inputStream);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { inputStream.close(); } catch (IOException e) { }
		}
		return false;
	}

}
