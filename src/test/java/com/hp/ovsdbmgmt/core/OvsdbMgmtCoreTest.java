/*
 * Runs the shared OvsdbMgmtCore against a live OVSDB server: register, unregister and stop over
 * TCP, TLS registration and certificate checks, transaction replies and failures, and keep-alive
 * of an idle connection. Each test starts the core first and stops it afterwards, so a connection
 * one test leaves registered is closed before the next test. Requests are raw JSON select
 * transactions sent through an OvsdbConnectionContext for a chosen address.
 */
package com.hp.ovsdbmgmt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.ServerSettings;
import com.hp.api.security.SecurityContext;
import com.hp.ovsdbmgmt.dal.rpc.ConnectionParams;
import com.hp.ovsdbmgmt.dal.rpc.ConnectionType;
import com.hp.ovsdbmgmt.dao.operations.OvsdbException;
import com.hp.util.ip.IpAddress;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Connections over TCP and TLS, transactions and keep-alive, through the core.
 */
public class OvsdbMgmtCoreTest {

    /**
     * getInstance gives the same core to every test, which is why start and stop bracket each one.
     */
    private final OvsdbMgmtCore core = OvsdbMgmtCore.getInstance();
    private final IpAddress ip = ServerSettings.ovsdbAddress();

    @Before
    public void start() {
        core.start();
    }

    @After
    public void stop() {
        core.stop();
    }

    private JsonNode selectBridges() throws Exception {
        return selectBridges(ip);
    }

    private JsonNode selectBridges(IpAddress target) throws Exception {
        // Selects the Bridge row named br0; the result holds one entry per operation, so
        // result[0].rows[0] is br0's row.
        JsonNode request = new ObjectMapper().readTree("[\"Open_vSwitch\",{\"op\":\"select\",\"table\":\"Bridge\",\"where\":[[\"name\",\"==\",\"br0\"]]}]");
        return (JsonNode) new OvsdbConnectionContext(core, target).transact(request, "1");
    }

    private ConnectionParams tls(String keyStore) {
        String password = ServerSettings.get("OVSDB_STORE_PASSWORD");
        // One password opens both the key store and the trust store.
        SecurityContext sc = new SecurityContext(keyStore, password, ServerSettings.get("OVSDB_TRUSTSTORE"), password);
        return new ConnectionParams.Builder().type(ConnectionType.TLS).ipAddress(ip)
                .port(Integer.parseInt(ServerSettings.get("OVSDB_TLS_PORT"))).securityContext(sc).build();
    }

    @Test
    public void tcpConnectionRegistersUnregistersAndStops() throws Exception {
        core.register(ServerSettings.ovsdbTcp());
        assertTrue(core.isConnectionAlive(ip));
        core.unregister(ip);
        assertFalse(core.isConnectionAlive(ip));

        core.register(ServerSettings.ovsdbTcp());
        // stop with no unregister must also drop the connection.
        core.stop();
        assertFalse(core.isConnectionAlive(ip));
    }

    @Test
    public void tlsConnectionTransactsAndABadStoreFailsRegister() throws Exception {
        core.register(tls(ServerSettings.get("OVSDB_KEYSTORE")));
        assertTrue(core.isConnectionAlive(ip));
        assertEquals("br0", selectBridges().get("result").get(0).get("rows").get(0).get("name").asText());
        core.unregister(ip);

        // the server's certificate does not name this address
        IpAddress unnamed = IpAddress.valueOf(ServerSettings.get("OVSDB_UNNAMED_ADDRESS"));
        // Copies the TLS parameters and changes only the address; register succeeds, and the
        // handshake failure shows up on the first transaction as an OvsdbException.
        core.register(new ConnectionParams.Builder(tls(ServerSettings.get("OVSDB_KEYSTORE"))).ipAddress(unnamed).build());
        try {
            selectBridges(unnamed);
            fail("a certificate that does not name the address must fail");
        } catch (OvsdbException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("SSLHandshakeException"));
        }

        try {
            // Appending .missing names a key store file that does not exist, so register itself
            // throws an IOException that names the path.
            core.register(tls(ServerSettings.get("OVSDB_KEYSTORE") + ".missing"));
            fail("a missing key store must fail register");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(".missing"));
        }
        // Nothing is kept under ip now: the earlier TLS connection was unregistered and the last
        // register failed.
        assertFalse(core.isConnectionAlive(ip));
    }

    @Test
    public void transactReturnsTheRepliesAndRejectsAnUnknownOrNullAddress() throws Exception {
        core.register(ServerSettings.ovsdbTcp());
        JsonNode reply = selectBridges();
        assertTrue(reply.get("error").isNull());
        // 0000000000000001 is br0's seeded datapath_id.
        assertEquals("0000000000000001", reply.get("result").get(0).get("rows").get(0).get("datapath_id").asText());

        try {
            selectBridges(IpAddress.valueOf(ServerSettings.get("OVSDB_UNNAMED_ADDRESS")));
            fail("an address with no connection must fail");
        } catch (OvsdbException e) {
            // expected
        }
        try {
            // The reply is reused only as a payload; a null address must be refused with an
            // OvsdbException.
            new OvsdbConnectionContext(core, null).transact(reply, "1");
            fail("a null address must fail");
        } catch (OvsdbException e) {
            // expected
        }
    }

    @Test
    public void idleConnectionIsKeptAliveByEcho() throws Exception {
        core.register(ServerSettings.ovsdbTcp());
        // the server drops a client that is silent for 10 s
        Thread.sleep(11500);
        assertTrue(core.isConnectionAlive(ip));
        assertTrue(selectBridges().get("error").isNull());
    }
}
