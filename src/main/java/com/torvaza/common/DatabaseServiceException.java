/*
 * Checked exception thrown by the database services and DAOs, carrying an optional message.
 */
package com.torvaza.common;

public class DatabaseServiceException extends Exception {

	private static final long serialVersionUID = 3617859663887152438L;

	public DatabaseServiceException() {
		super();
		
	}
	
	public DatabaseServiceException(String s) {
		super(s);
	}
}
