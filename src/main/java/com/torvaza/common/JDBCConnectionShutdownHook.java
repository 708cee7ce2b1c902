/*
 * Thread registered as a JVM shutdown hook. It calls freeResources on the DatabaseConnection it
 * was given and swallows any exception that call throws.
 */
package com.torvaza.common;

	class JDBCConnectionShutdownHook extends Thread {
		private DatabaseConnection managedClass;

		public JDBCConnectionShutdownHook(DatabaseConnection managedClass) {
			this.managedClass = managedClass;
		}

		public void run() {
			try {
				managedClass.freeResources();
			} catch (Exception e) {
				// Shutdown hook should never be terminated
			}
		}
	}
