package com.hp.ovsdbmgmt.api;

import com.hp.ovsdbmgmt.dal.rpc.ConnectionParams;
import com.hp.ovsdbmgmt.dao.operations.OvsdbException;
import com.hp.util.ip.IpAddress;

import java.io.IOException;

/**
 * OVSDB Management service: keeps one connection per OVSDB server and runs transactions on it.
 */
public interface OvsdbMgmtService {

    /**
     * Starts the service.
     */
    void start();

    /**
     * Stops the service and closes every connection.
     */
    void stop();

    /**
     * Opens a connection to the server the parameters name and keeps it under its ip address.
     *
     * @param param connection parameters
     * @throws IOException if the connection cannot be opened
     */
    void register(ConnectionParams param) throws IOException;

    /**
     * Closes the connection kept under the given ip address.
     *
     * @param ip ip address
     * @throws IOException if the ip address is null or closing fails
     */
    void unregister(IpAddress ip) throws IOException;

    /**
     * Sends a transaction to the server at the given ip address.
     *
     * @param ip ip address
     * @param obj transaction object
     * @param id transaction id
     * @return transaction response
     * @throws OvsdbException if the ip address is null or has no connection, or the transaction
     *         fails
     */
    Object transact(IpAddress ip, Object obj, String id) throws OvsdbException;

    /**
     * Checks if the connection kept under the given ip address is alive.
     *
     * @param ip ip address
     * @return {@code true} if the connection is alive, {@code false} otherwise
     */
    boolean isConnectionAlive(IpAddress ip);
}
