package com.hp.ovsdbmgmt.dal.rpc;

import com.hp.ovsdbmgmt.dal.rpc.notifications.OvsdbNotificationCallback;

import java.io.IOException;
import java.util.Map;

/**
 * Defines the interface for managing OVSDB server
 *
 */
public interface AbstractOvsdbRpc {

    /**
     * Opens a connection with the remote OVSDB server using the
     * provided connection parameters.
     *
     * @param params The connection parameters
     * @throws IOException if an I/O exception occurs while attempting a connection
     */
    public void openConnection(ConnectionParams params) throws IOException;

    /**
     * Opens a connection with the remote OVSDB server using the
     * provided connection parameters and callback.
     *
     * @param params The connection parameters
     * @param monitorTables monitor requests keyed by request id
     * @param callback The OVSDB Notification callback
     * @throws IOException if an I/O exception occurs while attempting a connection
     */
    public void openConnection(ConnectionParams params, Map<String,Object> monitorTables, OvsdbNotificationCallback callback) throws IOException;

    /**
     * Checks if the connection is still alive.
     *
     * @return {@code true} if the connection is alive, {@code false} otherwise
     */
    public boolean isConnectionAlive();

    /**
     * Closes the connection with the OVSDB server.
     *
     * @throws IOException if an I/O exception occurs while closing the connection
     */
    public void closeConnection() throws IOException;
}
