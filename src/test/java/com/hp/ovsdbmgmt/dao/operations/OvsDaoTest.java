/*
 * Drives BridgeDao, PortDao and InterfaceDao against a live server whose database holds br0 with
 * one port, gre0, carrying a GRE interface with key 5. Before each test the shared core is
 * started, a TCP connection is registered and one context is built for the server address, and
 * each DAO is given that context before use; the core is stopped after each test. The tests that
 * add a port to br0 either delete it again or expect the server to refuse it, so br0 keeps its one
 * seeded port, which the port counts rely on.
 */
package com.hp.ovsdbmgmt.dao.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.hp.ServerSettings;
import com.hp.ovsdbmgmt.core.OvsdbConnectionContext;
import com.hp.ovsdbmgmt.core.OvsdbMgmtCore;
import com.hp.ovsdbmgmt.dal.notations.OVSDBMap;
import com.hp.ovsdbmgmt.dao.model.Bridge;
import com.hp.ovsdbmgmt.dao.model.Interface;
import com.hp.ovsdbmgmt.dao.model.Port;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Bridge, Port and Interface DAOs against the seeded database: br0 with port and GRE
 * interface gre0 (key 5).
 */
public class OvsDaoTest {

    private final OvsdbMgmtCore core = OvsdbMgmtCore.getInstance();
    private OvsdbConnectionContext context;

    @Before
    public void register() throws Exception {
        core.start();
        core.register(ServerSettings.ovsdbTcp());
        context = new OvsdbConnectionContext(core, ServerSettings.ovsdbAddress());
    }

    @After
    public void stop() {
        core.stop();
    }

    /**
     * Binds the DAO to the test's context and returns it with its own type, so calls can be
     * chained on one line.
     */
    private <D extends AbstractOvsDao<?>> D withContext(D dao) {
        dao.setContext(context);
        return dao;
    }

    private Bridge br0() throws OvsdbException {
        // Finds br0 by its seeded datapath id; reading it again after each change gives its
        // current port set.
        return withContext(new BridgeDao()).readBridgeByDataPathId("0000000000000001");
    }

    private static Interface gre(String name, String key) {
        return new Interface(name, "gre", new OVSDBMap<>(Collections.singletonMap("key", key)));
    }

    @Test
    public void readsBridgesWithTheirPortsAndInterfaces() throws Exception {
        Bridge br0 = null;
        // read(true) also fills in the ports and their interfaces; if no bridge is named br0, br0
        // stays null and the next line throws NullPointerException.
        for (Bridge b : withContext(new BridgeDao()).read(true)) {
            if ("br0".equals(b.name())) {
                br0 = b;
            }
        }
        assertEquals(1, br0.getPorts().size());
        Port port = br0.getPorts().iterator().next();
        assertEquals("gre0", port.name());
        Interface iface = port.getInterfaces().iterator().next();
        assertEquals("gre", iface.type());
        assertEquals("5", iface.options().getMap().get("key"));

        assertEquals("br0", br0().name());
        // An unknown datapath id gives null, not an exception.
        assertNull(withContext(new BridgeDao()).readBridgeByDataPathId("00000000000000ff"));
    }

    @Test
    public void addsAndDeletesAPortOnABridge() throws Exception {
        Port port = new Port("gre-added");
        port.addInterface(gre("gre-added", "77"));
        // The interface is attached to the port before the port is added, and the lookups below
        // find both rows afterwards.
        withContext(new BridgeDao()).addPortToBridge(br0(), port);

        Interface iface = withContext(new InterfaceDao()).readInterfaceByGREKey("77");
        assertEquals("gre-added", iface.name());
        assertEquals("gre-added", withContext(new InterfaceDao()).read(iface.get_uuid()).name());
        // Two interfaces: the seeded one in gre0 plus the one just added.
        assertEquals(2, withContext(new InterfaceDao()).read(false).size());
        Port added = withContext(new PortDao()).readPortContainingInterface(iface.get_uuid());
        assertEquals("gre-added", added.name());
        Port read = withContext(new PortDao()).read(added.get_uuid(), true);
        assertEquals("77", read.getInterfaces().iterator().next().options().getMap().get("key"));
        assertEquals(2, withContext(new PortDao()).read(false).size());
        // br0 now lists two port uuids, the seeded gre0 and gre-added.
        assertEquals(2, br0().getPortIds().getOvsdbSet().size());

        withContext(new BridgeDao()).deletePortFromBridge(br0(), added);
        assertEquals(1, br0().getPortIds().getOvsdbSet().size());
        // Deleting the port from the bridge also removes its interface, as the key 77 lookup below
        // shows.
        assertNull(withContext(new PortDao()).read(added.get_uuid(), false));
        assertNull(withContext(new InterfaceDao()).readInterfaceByGREKey("77"));
        try {
            // added is no longer in br0's port set, so a second delete must be refused.
            withContext(new BridgeDao()).deletePortFromBridge(br0(), added);
            fail("a port not on the bridge must be refused");
        } catch (OvsdbException e) {
            assertEquals("Port is not part of bridge", e.getMessage());
        }
    }

    @Test
    public void createsPortsAndInterfacesWithoutAServerError() throws Exception {
        // Checks every reply with validateResponseForError, so the transactions made by create are
        // tested for a server error; the test has no assertions of its own.
        OvsdbConnectionContext checking = new OvsdbConnectionContext(core, ServerSettings.ovsdbAddress()) {
            @Override
            public Object transact(Object obj, String id) throws OvsdbException {
                Object reply = super.transact(obj, id);
                new PortDao().validateResponseForError((JsonNode) reply);
                return reply;
            }
        };
        Port port = new Port("gre-created");
        port.addInterface(gre("gre-created", "78"));
        PortDao ports = new PortDao();
        ports.setContext(checking);
        ports.create(port);
        InterfaceDao interfaces = new InterfaceDao();
        interfaces.setContext(checking);
        interfaces.create(gre("gre-created", "79"));
    }

    @Test
    public void daoErrorsAreOvsdbExceptions() throws Exception {
        try {
            // No setContext call was made, so the DAO must refuse to run.
            new BridgeDao().read(false);
            fail("no context must be refused");
        } catch (OvsdbException e) {
            assertEquals("Context is not set!!", e.getMessage());
        }
        try {
            // The base DAO does not support update, so it refuses it for bridges.
            withContext(new BridgeDao()).update(br0());
            fail("the base class must refuse update");
        } catch (OvsdbException e) {
            assertEquals("Unsupported Operation", e.getMessage());
        }

        // gre0 is already the seeded port's name, so the server rejects the insert with a
        // constraint violation; the whole transaction fails and br0 keeps one port, as the last
        // check shows.
        Port twice = new Port("gre0");
        twice.addInterface(gre("gre-twice", "80"));
        try {
            withContext(new BridgeDao()).addPortToBridge(br0(), twice);
            fail("a port name used twice must be refused by the server");
        } catch (OvsdbException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("constraint violation"));
        }
        assertEquals(1, br0().getPortIds().getOvsdbSet().size());
    }
}
