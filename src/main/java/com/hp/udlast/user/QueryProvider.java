/*
 * Builds a query service for a provider type; only AD is handled, and any other type gives null.
 */
package com.hp.udlast.user;

public class QueryProvider {

	public static UserQueryService getQueryService(ProviderType t,
			ConnectionDetails cn) {
		
		
		switch (t) {
		case AD:
			return new ADQueryManager(cn);

		default:
			return null;

		}

	}

}
