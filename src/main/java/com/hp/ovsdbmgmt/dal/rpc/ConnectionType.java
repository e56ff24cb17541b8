package com.hp.ovsdbmgmt.dal.rpc;

/**
 * Transport of an OVSDB connection.
 */
public enum ConnectionType {
    /**
     * A TLS connection needs a SecurityContext; TCP does not.
     */
    TCP,
    TLS
}
