package com.torvaza.exception;

/**
 * The application's checked exception class
 * 
 */

public class AspectException extends Exception {

	/**
	 * AspectException constructor
	 */
	public AspectException() {
	}

	/**
     * AspectException constructor
     * @param message The message String
     */
	public AspectException(String message) {
		super(message);
	}

	/**
     * AspectException constructor
     * @param cause the causing throwable
     */
	public AspectException(Throwable cause) {
		// The message becomes cause.toString(), or null when cause is null.
		super(cause);
	}

	/**
     * AspectException constructor
     * @param message the message String
     * @param cause the causing throwable
     */
	public AspectException(String message, Throwable cause) {
		super(message, cause);
	}

}
