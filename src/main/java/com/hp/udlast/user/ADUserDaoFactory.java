/*
 * Holds the JNDI environment and search base that every ADUserDao uses, in static fields filled by
 * init. init must run before getLdapContext or searchBase is used, and each call replaces the
 * settings for all DAOs. getLdapContext opens a new connection on every call, which the caller
 * must close.
 */
package com.hp.udlast.user;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class ADUserDaoFactory extends UserDaoFactory {

	private static Hashtable<String, String> properties;

	private static String searchBase = null;

	public static void init(ConnectionDetails details) {
		
		properties = new Hashtable<String, String>();
		properties
				.put(Context.INITIAL_CONTEXT_FACTORY,
						"com.sun.jndi.ldap.LdapCtxFactory");

		switch (details.authType()) {

		case MD5:
			// Passed as a space-separated list of SASL mechanism names.
			properties.put(Context.SECURITY_AUTHENTICATION, "DIGEST-MD5"+" "+"CRAM-MD5");
			break;

		case Simple:
			properties.put(Context.SECURITY_AUTHENTICATION, details.authType().name());
			break;

		case EXTERNAL:
			properties.put(Context.SECURITY_AUTHENTICATION, details.authType().name());
			break;
		case GSSAPI:
			properties.put(Context.SECURITY_AUTHENTICATION,
					details.authType().name());
			break;

		case GSSSPNGEO:
			properties.put(Context.SECURITY_AUTHENTICATION, "GSS-SPNEGO");
			break;

		default:
			System.out.println("unsupported");

		}

		if (details.sslSupported()) {
			properties.put(Context.SECURITY_PROTOCOL, "ssl");
		}

		properties.put(Context.SECURITY_PRINCIPAL, details.userName() + "@"
				+ details.domainName());
		properties.put(Context.SECURITY_CREDENTIALS, details.password());
		properties.put(Context.PROVIDER_URL,
				"ldap://" + details.serverAddress().toString() + ":"
						+ details.portNumber().toInt());
		// Makes JNDI return objectSid as byte[], which ADUserDao.decodeSID needs.
		properties.put("java.naming.ldap.attributes.binary", "objectSid");
		
		String[] tokens = details.domainName().split("[.]");
		StringBuilder bld = new StringBuilder();
		for (int i = 0; i < tokens.length; i++) {
			bld.append("DC=" + tokens[i] + ",");

		}
		// Example: domain a.b.c gives DC=a,DC=b,DC=c; the substring drops the trailing comma.
		searchBase = bld.substring(0, bld.length() - 1);
		System.out.println("search base :" + searchBase);

	}

	@Override
	public UserDao getUserDao() {
		return new ADUserDao();
	}

	static LdapContext getLdapContext() throws NamingException {
		return new InitialLdapContext(properties, null);
	}

	static String searchBase() {
		return searchBase;
	}

}
