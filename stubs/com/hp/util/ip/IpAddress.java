// Stand-in for the maker's IP address type (com.hp.util.ip), which no registry serves:
// only the members this project calls.
package com.hp.util.ip;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An IP address, compared by value.
 */
public final class IpAddress {

    private final InetAddress address;

    private IpAddress(InetAddress address) {
        this.address = address;
    }

    /**
     * Returns the address written in the given text, e.g. "127.0.0.1".
     */
    public static IpAddress valueOf(String text) {
        try {
            return new IpAddress(InetAddress.getByName(text));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not an IP address: " + text, e);
        }
    }

    /**
     * Returns the plain address text, without a host name or leading slash.
     */
    @Override
    public String toString() {
        return address.getHostAddress();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IpAddress && address.equals(((IpAddress) obj).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }
}
