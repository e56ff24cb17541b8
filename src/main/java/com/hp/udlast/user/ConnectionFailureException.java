/*
 * Checked exception raised when a directory connection cannot be opened.
 */
package com.hp.udlast.user;

public class ConnectionFailureException extends Exception {
	private static final long serialVersionUID = -5736310106833267793L;

	public ConnectionFailureException() {
	}

	public ConnectionFailureException(String msg) {
		super(msg);
	}
}
