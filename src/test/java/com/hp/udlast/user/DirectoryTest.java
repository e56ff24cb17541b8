/*
 * Runs user and group look-ups against a live directory server whose address, port, domain, user
 * and password come from ServerSettings. Each test builds a fresh AD query service through config
 * and service, so no state is shared between tests. byName turns the returned groups into a
 * name-to-id map for checking. The SID decoding test needs no server.
 */
package com.hp.udlast.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.ServerSettings;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.PortNumber;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * User and group look-ups against the Samba AD DC of scripts/with-servers.
 */
public class DirectoryTest {

    private static ConnectionDetails config(String password) {
        return new LdapConnectConfig.Builder()
                .serverAddress(IpAddress.valueOf(ServerSettings.get("LDAP_ADDRESS")))
                .port(PortNumber.valueOf(Integer.parseInt(ServerSettings.get("LDAP_PORT"))))
                .domain(ServerSettings.get("LDAP_DOMAIN"))
                .user(ServerSettings.get("LDAP_USER"))
                .password(password).build();
    }

    /**
     * Taking the password as a parameter lets a test supply a wrong one while keeping every other
     * setting.
     */
    private static UserQueryService service(String password) {
        return QueryProvider.getQueryService(ProviderType.AD, config(password));
    }

    private static UserQueryService service() {
        return service(ServerSettings.get("LDAP_PASSWORD"));
    }

    /**
     * If two groups share a name, the later one's id overwrites the earlier one.
     */
    private static Map<String, Integer> byName(Iterable<UserGroup> groups) {
        Map<String, Integer> m = new HashMap<>();
        for (UserGroup g : groups) {
            m.put(g.groupName(), g.groupId());
        }
        return m;
    }

    @Test
    public void userDetailsHoldNameLoginAndPrimaryGroup() throws Exception {
        NetworkUser user = service().getUserDetails("jdoe");
        assertEquals("John", user.userName());
        assertEquals("jdoe", user.userLoginName());
        assertEquals("Domain Users", user.primaryGroup().groupName());
        assertEquals(513, user.primaryGroup().groupId());
        assertEquals("Domain Users", user.primaryGroupName());
        assertEquals(513, user.primaryGroupId());
        assertEquals("John", user.givenName());

        assertNull(service().getUserDetails("nobody"));
        // The test expects a wildcard in the login name to find no user rather than matching jdoe.
        assertNull(service().getUserDetails("jd*"));

        // the built-in Administrator account has no given name
        NetworkUser admin = service().getUserDetails("Administrator");
        assertEquals("Administrator", admin.userLoginName());
        assertNull(admin.userName());

        String password = ServerSettings.get("LDAP_PASSWORD");
        // The connection details' string form must not reveal the password text.
        assertFalse(config(password).toString().contains(password));
    }

    @Test(expected = ConnectionFailureException.class)
    public void wrongPasswordIsAConnectionFailure() throws Exception {
        // The expected exception may come from building the service or from the look-up, since the
        // annotation covers the whole method.
        service("wrong-Passw0rd").getUserDetails("jdoe");
    }

    @Test
    public void allGroupsWithTheirRelativeIds() throws Exception {
        Map<String, Integer> groups = byName(service().getGroups());
        assertTrue(groups.containsKey("Developers"));
        assertEquals(Integer.valueOf(513), groups.get("Domain Users"));
    }

    @Test
    public void groupsMatchingAFilter() throws Exception {
        // The argument is an LDAP filter with a prefix match on the account name, so Domain Users
        // must not appear.
        Map<String, Integer> groups = byName(service().getGroups("(sAMAccountName=Dev*)"));
        assertTrue(groups.containsKey("Developers"));
        assertFalse(groups.containsKey("Domain Users"));
    }

    @Test
    public void decodeSIDReadsSubAuthoritiesLittleEndian() {
        byte[] sid = { 1, 2, 0, 0, 0, 0, 0, 5, 21, 0, 0, 0, 1, 2, 0, 0 };
        assertEquals("S-1-5-21-513", new ADUserDao().decodeSID(sid));
    }
}
