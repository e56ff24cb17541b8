package com.hp.ovsdbmgmt.dao.operations;

/**
 * The single checked exception type for OVSDB DAO failures, covering both transport and
 * server-side errors.
 */
public class OvsdbException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public OvsdbException() {
		super();

	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            The describing message
	 * @param cause
	 *            The reason related to the message
	 */
	public OvsdbException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 *            The describing message
	 */
	public OvsdbException(final String message) {
		super(message);
	}

	/**
	 * Constructor
	 * 
	 * @param cause
	 *            The underlying cause
	 */
	public OvsdbException(final Throwable cause) {
		super(cause);
	}

}
