/*
 * Maps each OVSDB operation parameter to its JSON member name, which the codecs use as map keys.
 */
package com.hp.ovsdbmgmt.dal.operations;

/**
 * Operation parameters
 */
public enum OperationParams {

	OP("op"), 
	TABLE("table"),
	ROW("row"),
	ROWS("rows"),
	UUID_NAME("uuid-name"),
	WHERE("where"),
	COLUMNS("columns"),
	TIMEOUT("timeout"),
	UNTIL("until");
	
	private String parameter;

	OperationParams(String operationParams) {

		this.parameter = operationParams;
	}

	
	public String getCode() {
		return parameter;
	}

	/**
	 * Linear scan on the exact, case-sensitive code: decode("uuid-name") gives UUID_NAME, while
	 * "UUID_NAME", an unknown string or null gives null.
	 */
	static OperationParams decode(String operationParamString) {

		OperationParams params = null;

		for (OperationParams operationParam : OperationParams.values()) {

			if (operationParam.getCode().equals(operationParamString)) {

				params = operationParam;
				break;
			}
		}
		return params;
	}
}
