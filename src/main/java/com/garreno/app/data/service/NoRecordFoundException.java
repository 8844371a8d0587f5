/*
 * Checked exception that DataFetcher throws when a statement fails or finds no rows.
 */
package com.garreno.app.data.service;

public class NoRecordFoundException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public NoRecordFoundException(String message) {
		super(message);
	}
	
	public NoRecordFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
