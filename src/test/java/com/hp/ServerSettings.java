/*
 * Reads server settings from environment variables and builds the TCP connection parameters the
 * tests share, failing at once with a message when a variable is absent.
 */
package com.hp;

import com.hp.ovsdbmgmt.dal.rpc.ConnectionParams;
import com.hp.ovsdbmgmt.dal.rpc.ConnectionType;
import com.hp.util.ip.IpAddress;

/**
 * The servers' settings, exported by scripts/with-servers.
 */
public final class ServerSettings {

    private ServerSettings() {
    }

    /**
     * Returns the setting; a missing one fails the test.
     */
    public static String get(String name) {
        String value = System.getenv(name);
        if (value == null) {
            throw new IllegalStateException(name + " is not set: run the tests under scripts/with-servers");
        }
        return value;
    }

    public static IpAddress ovsdbAddress() {
        return IpAddress.valueOf(get("OVSDB_ADDRESS"));
    }

    public static ConnectionParams ovsdbTcp() {
        // OVSDB_TCP_PORT must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        return new ConnectionParams.Builder().type(ConnectionType.TCP).ipAddress(ovsdbAddress())
                .port(Integer.parseInt(get("OVSDB_TCP_PORT"))).build();
    }
}
