// Stand-in for the maker's port number type (com.hp.util.ip), which no registry serves:
// only the members this project calls.
package com.hp.util.ip;

/**
 * A TCP or UDP port number.
 */
public final class PortNumber {

    private final int port;

    private PortNumber(int port) {
        this.port = port;
    }

    public static PortNumber valueOf(int port) {
        return new PortNumber(port);
    }

    public int toInt() {
        return port;
    }
}
