package com.hp.ovsdbmgmt.dal.operations;

/**
 * OVSDB operation types
 */
public enum OperationType {

	/**
	 * The codes are the operation names sent on the wire.
	 */
	INSERT("insert"),
	/**
	 * Each code becomes the "op" member of an operation.
	 */
	SELECT("select"),
	UPDATE("update"),
	DELETE("delete"),
	WAIT("wait");

	private String type;

	OperationType(String type) {
		this.type = type;
	}

	public String getCode() {
		return type;
	}
}
