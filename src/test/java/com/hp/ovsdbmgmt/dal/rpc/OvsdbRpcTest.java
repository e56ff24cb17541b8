/*
 * Talks to a live OVSDB server through Ovsdb connections directly: it lists the databases, fetches
 * the Open_vSwitch schema, and opens a monitoring connection whose update notifications go to a
 * callback while a second connection, managed by the core, makes the change. It also checks that a
 * DefaultOvsdbFuture whose reply is set and signalled before await returns that reply without
 * blocking.
 */
package com.hp.ovsdbmgmt.dal.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.ServerSettings;
import com.hp.ovsdbmgmt.core.OvsdbMgmtCore;
import com.hp.ovsdbmgmt.dal.rpc.notifications.UpdateNotification;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Database list, schema and monitor through Ovsdb.
 */
public class OvsdbRpcTest {

    private final ObjectMapper om = new ObjectMapper();

    @Test
    public void listsDatabasesAndReadsTheSchema() throws Exception {
        Ovsdb ovsdb = new Ovsdb();
        ovsdb.openConnection(ServerSettings.ovsdbTcp());
        try {
            JsonNode dbs = (JsonNode) ovsdb.listSchemas("1");
            assertTrue(dbs.get("result").toString(), dbs.get("result").toString().contains("\"Open_vSwitch\""));

            JsonNode schema = (JsonNode) ovsdb.getSchema(om.readTree("[\"Open_vSwitch\"]"), "2");
            assertEquals("Open_vSwitch", schema.get("result").get("name").asText());
            assertTrue(schema.get("result").get("tables").has("Interface"));
        } finally {
            ovsdb.closeConnection();
        }
    }

    @Test
    public void monitorHandsUpdatesToTheCallbackAndServesTransactReplies() throws Exception {
        BlockingQueue<UpdateNotification> updates = new LinkedBlockingQueue<>();
        Ovsdb events = new Ovsdb();
        // Sends one monitor request under id m1 that watches only Bridge.name; updates::add is the
        // callback, so the queue carries notifications from the IO thread to the test thread.
        events.openConnection(ServerSettings.ovsdbTcp(),
                Collections.<String, Object>singletonMap("m1",
                        om.readTree("[\"Open_vSwitch\",null,{\"Bridge\":{\"columns\":[\"name\"]}}]")),
                updates::add);
        OvsdbMgmtCore core = OvsdbMgmtCore.getInstance();
        core.start();
        try {
            core.register(ServerSettings.ovsdbTcp());
            // The insert creates br-monitored under uuid-name b, and the mutate adds it to
            // Open_vSwitch's bridges set, so the monitor then sees an update that contains the
            // name.
            JsonNode reply = (JsonNode) core.transact(ServerSettings.ovsdbAddress(), om.readTree("[\"Open_vSwitch\","
                    + "{\"op\":\"insert\",\"table\":\"Bridge\",\"uuid-name\":\"b\",\"row\":{\"name\":\"br-monitored\"}},"
                    + "{\"op\":\"mutate\",\"table\":\"Open_vSwitch\",\"where\":[],"
                    + "\"mutations\":[[\"bridges\",\"insert\",[\"named-uuid\",\"b\"]]]}]"), "1");
            assertTrue(reply.toString(), reply.get("error").isNull());

            // Waits up to 10 s, because the notification arrives asynchronously.
            UpdateNotification update = updates.poll(10, TimeUnit.SECONDS);
            assertNotNull("no update reached the callback", update);
            assertEquals("update", update.node().get("method").asText());
            assertTrue(update.node().toString(), update.node().toString().contains("br-monitored"));

            // The monitoring connection also carries notifications, yet a transaction on it still
            // gets its own reply, matched by id 77.
            JsonNode echo = (JsonNode) events.transact(om.readTree("[\"Open_vSwitch\"]"), "77");
            assertEquals("77", echo.get("id").asText());
            assertTrue(events.isConnectionAlive());
        } finally {
            core.stop();
            events.closeConnection();
        }
    }

    @Test(timeout = 5000)
    public void aReplyThatArrivesBeforeAwaitIsReturnedAtOnce() throws Exception {
        // The reply for id 5 is set and signalled before await, so await must return at once; the
        // 5 s timeout fails the test if it blocks.
        DefaultOvsdbFuture future = new DefaultOvsdbFuture("transact", null, "5");
        future.setReply(om.readTree("{\"id\":\"5\"}"));
        future.signalAll();
        assertEquals("5", ((JsonNode) future.await().reply()).get("id").asText());
    }
}
