/*
 * Selects which query service QueryProvider builds; each constant carries a fixed int.
 */
package com.hp.udlast.user;

public enum ProviderType {

	AD(1), CSV(2);

	private final int value;

	private ProviderType(int newValue) {
		value = newValue;
	}

	public int getValue() {
		return value;
	}

}
