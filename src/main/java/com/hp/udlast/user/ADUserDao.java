/*
 * Reads users and groups from Active Directory over JNDI. Each query opens a new LdapContext from
 * ADUserDaoFactory, whose init must already have run. It searches the subtree under the factory's
 * search base and closes the context in a finally block. getUser decodes the account's binary
 * objectSid and replaces its last component with primaryGroupID to get the primary group's SID. It
 * then resolves that group's name in a second search.
 */
package com.hp.udlast.user;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

public class ADUserDao implements UserDao {

	private String baseSearch = null;

	/**
	 * getUser appends the escaped login name, so login abc gives the filter sAMAccountName=abc.
	 */
	private String ldapUserQueryByLoginName = "sAMAccountName=";

	@Override
	public NetworkUser getUser(String loginName)
			throws ConnectionFailureException {
		LdapContext ctx = null;

		try {
			ctx = ADUserDaoFactory.getLdapContext();
		} catch (Exception ex) {

			throw (new ConnectionFailureException(
					"Unable to connect to user server"));
		}

		baseSearch = ADUserDaoFactory.searchBase();
		String queryFilter = ldapUserQueryByLoginName + escapeFilterValue(loginName);

		SearchControls constraints = new SearchControls();
		constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// objectSid comes back as byte[] only because ADUserDaoFactory registers it as a binary
		// attribute; the cast below relies on that.
		String[] attrIDs = { "sAMAccountName", "distinguishedName", "sn",
				"givenname", "memberOf", "mail", "primaryGroupID", "objectSid" };

		constraints.setReturningAttributes(attrIDs);

		NamingEnumeration<SearchResult> result = null;

		try {
			result = ctx.search(baseSearch, queryFilter, constraints);

			// Only the first match is used; an empty result falls through to return null.
			if (result.hasMore()) {

				SearchResult sr = result.next();

				Attributes attrs = sr.getAttributes();
				// A user without a given name, such as a service or admin account, gets a null
				// name; the other attributes are present on every user entry.
				String userName = attrs.get("givenname") == null ? null
						: (String) attrs.get("givenname").get();
				String accountName = (String) attrs.get("sAMAccountName").get();
				byte[] objectSID = (byte[]) attrs.get("objectSid").get();

				String strPrimaryGroupID = (String) attrs.get("primaryGroupID")
						.get();

				int pid = Integer.parseInt(strPrimaryGroupID);

				String strObjectSid = decodeSID(objectSID);

				// Example: user SID S-1-5-10-20-1105 with primaryGroupID 7 gives S-1-5-10-20-7,
				// the primary group's SID with the same prefix.
				String id = strObjectSid.substring(0,
						strObjectSid.lastIndexOf('-') + 1)
						+ strPrimaryGroupID;

				// Runs before the finally block closes ctx, so the second search reuses the open
				// connection.
				String groupName = findGroupBySID(ctx, baseSearch, id);

				UserGroup grp = new UserGroupDTO(groupName, pid);

				final NetworkUser user = new NetworkUserDTO(userName,
						accountName, grp);

				LdapContext cls = (LdapContext) sr.getObject();

				if (cls != null) {
					cls.close();
				}

				return user;
			}
		} catch (NamingException e) {
			// Search or attribute errors give null, the same result as an unknown login.
			return null;
		} finally {
			closeContext(ctx, result);
		}

		return null;
	}

	// escapes LDAP filter special characters (RFC 4515)
	private static String escapeFilterValue(String value) {
		StringBuilder sb = new StringBuilder();
		// String.valueOf turns a null login into the text null instead of throwing. Example: a*(b)
		// becomes a\2a\28b\29.
		for (char c : String.valueOf(value).toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps the value of each comma-separated token that starts with CN. For example,
	 * CN=Dev,OU=Groups,DC=x gives [Dev], and only the text between the first and second equals
	 * sign is kept.
	 */
	private List<String> parseGroups(String groupStr) {

		ArrayList<String> groupList = new ArrayList<String>();
		String[] groupToken = groupStr.split(",");
		for (int i = 0; i < groupToken.length; i++) {
			if (groupToken[i].startsWith("CN")) {

				String[] cnString = groupToken[i].split("=");
				groupList.add(cnString[1]);
			}
		}
		return groupList;

	}

	/**
	 * Closes the result enumeration and the result's own context but leaves ctx open for the
	 * caller. Without a match it returns the initial groupname value.
	 */
	private String findGroupBySID(LdapContext ctx, String ldapSearchBase,
			String sid) throws NamingException {
		String searchFilter = "(&(objectClass=group)(objectSid=" + sid + "))";
		SearchControls searchControls = new SearchControls();
		String[] attrIDs = { "sAMAccountName" };
		searchControls.setReturningAttributes(attrIDs);
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration<SearchResult> results = ctx.search(ldapSearchBase,
				searchFilter, searchControls);
		String groupname = "san";
		if (results.hasMoreElements()) {
			SearchResult searchResult = results.nextElement();
			System.out.println("group name :" + searchResult.toString());
			groupname = (String) searchResult.getAttributes()
					.get("sAMAccountName").get();
			System.out.println("group name :" + groupname);

			LdapContext cls = (LdapContext) searchResult.getObject();
			closeContext(cls, results);
			return groupname;
		}
		return groupname;
	}

	/**
	 * Closes the enumeration before the context and ignores NamingException from either. A failed
	 * close therefore neither skips the other close nor replaces the caller's result.
	 */
	void closeContext(LdapContext ctx, NamingEnumeration<SearchResult> result) {

		try {
			if (result != null) {
				result.close();
			}
		} catch (NamingException e) {
		}

		try {
			if (ctx != null) {
				ctx.close();
			}
		} catch (NamingException e) {
		}

	}

	/**
	 * The binary data is in the form:
	 * byte[0] - revision level
	 * byte[1] - count of sub-authorities
	 * byte[2-7] - 48 bit authority (big-endian)
	 * and then count x 32 bit sub authorities (little-endian)
	 * 
	 * The String value is: S-Revision-Authority-SubAuthority[n]...
	 * @param sid
	 *            SID are stored in Active Directory in a binary format
	 * @return returns the string form of a binary SID
	 */
	protected String decodeSID(byte[] sid) {
		// Example: bytes 01 02 00 00 00 00 00 05 0A 00 00 00 14 00 00 00 decode to S-1-5-10-20.
		// The array must hold 8 bytes plus 4 bytes per sub-authority.
		final StringBuilder strSid = new StringBuilder("S-");
		// get version
		int revision = sid[0];
		strSid.append(Integer.toString(revision));
		// next byte is the count of sub-authorities
		int countSubAuths = sid[1] & 0xFF;
		// get the authority
		long authority = 0;
		for (int i = 2; i <= 7; i++) {
			// Byte 2 shifts by 40 and byte 7 by 0, so the 48-bit value is built most significant
			// byte first.
			authority |= ((long) sid[i]) << (8 * (5 - (i - 2)));
		}
		strSid.append("-");
		// Printed in hex, so an authority of 16 appears as 10; authorities below 10 print the same
		// as decimal.
		strSid.append(Long.toHexString(authority));
		// iterate all the sub-auths
		int offset = 8;
		int size = 4; // 4 bytes for each sub auth
		for (int j = 0; j < countSubAuths; j++) {
			long subAuthority = 0;
			for (int k = 0; k < size; k++) {
				subAuthority |= (long) (sid[offset + k] & 0xFF) << (8 * k);
			}

			strSid.append("-");
			strSid.append(subAuthority);

			offset += size;
		}

		return strSid.toString();
	}

	@Override
	public NetworkUser getUserDetails(String loginName) {
		return null;
	}

	/**
	 * API to get the list of all groups
	 */
	@Override
	public Set<UserGroup> getGroups() throws ConnectionFailureException {
		// Delegates to the filtered overload.
		return getGroups("");
	}

	/**
	 * API to get the groups matching an LDAP filter component, e.g. "(sAMAccountName=Dev*)"
	 */
	@Override
	public Set<UserGroup> getGroups(String filter) throws ConnectionFailureException {

		LdapContext ctx = null;
		Set<UserGroup> groupSet = new HashSet<UserGroup>() ;
		try {
			ctx = ADUserDaoFactory.getLdapContext();
		} catch (Exception ex) {
			throw (new ConnectionFailureException(
					"Unable to connect to user server"));
		}
		
		// The filter is inserted verbatim, not escaped like the login name in getUser, so it must
		// already be a well-formed parenthesized component.
		String searchFilter = "(&(objectClass=group)" + filter + ")";
		SearchControls searchControls = new SearchControls();
		
		String[] attrIDs = {"sAMAccountName", "objectSid"};
		int id = 0;
		NamingEnumeration<SearchResult> results = null;
		searchControls.setReturningAttributes(attrIDs);
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try {
			results = ctx.search(ADUserDaoFactory.searchBase(), searchFilter,
					searchControls);
			while (results.hasMoreElements()) {
				SearchResult searchResult = results.nextElement();
				String groupname = (String) searchResult.getAttributes()
						.get("sAMAccountName").get();
				byte[] objectSID = (byte[]) searchResult.getAttributes()
						.get("objectSid").get();

				// Example: a decoded SID S-1-5-10-20-512 yields group id 512. A component beyond
				// int range throws and ends the loop.
				String sid = decodeSID(objectSID);

				// the last SID component is the relative identifier
				id = Integer.parseInt(sid.substring(sid.lastIndexOf("-") + 1));

				groupSet.add(new UserGroupDTO(groupname, id));

			}

		} catch (Exception e) {
			// groups collected so far are returned
		} finally {
			closeContext(ctx, results);
		}

		return groupSet;
	}

	@Override
	public void registerNotification(ChangeEventListener ls) {
		
	}

	@Override
	public void unRegisterNotificationListener(ChangeEventListener ls) {
		
	}

}
