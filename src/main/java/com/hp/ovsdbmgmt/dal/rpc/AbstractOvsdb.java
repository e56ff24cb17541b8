/*
 * Owns at most one client connection and forwards lifecycle calls and requests to it. The
 * one-argument open creates a transaction connection; the three-argument open creates an event
 * connection that registers the monitor requests and delivers notifications to the callback.
 * Subclasses send requests through invokeAndReadResp, which needs a connection opened first.
 */
package com.hp.ovsdbmgmt.dal.rpc;

import com.hp.ovsdbmgmt.dal.rpc.notifications.OvsdbNotificationCallback;

import java.io.IOException;
import java.util.Map;

/**
 * Ovsdb management interface implementation
 *
 */
public class AbstractOvsdb implements AbstractOvsdbRpc {

    OvsdbClientConnection connection = null;

    @Override
    public void openConnection(ConnectionParams params) throws IOException {
        // Each call replaces the field with a new connection; any connection already open is
        // closed first.
        closeConnection();
        connection = new OvsdbTransactClientConnection();
        connection.openConnection(params);
    }

    @Override
    public void openConnection(ConnectionParams params, Map<String,Object> monitorTables, OvsdbNotificationCallback callback) throws IOException {

        closeConnection();
        connection = new OvsdbEventClientConnection();
        connection.openConnection(params, monitorTables, callback);
    }

    @Override
    public boolean isConnectionAlive() {
       if(connection == null){
           return false;
       }
       return connection.isTransConnAlive();
    }

    @Override
    public void closeConnection() throws IOException {
        if(connection != null) {
            connection.closeConnection();
            // Clearing the field makes a repeated close a no-op and makes isConnectionAlive report
            // false.
            connection= null;
        }

    }

    protected Object invokeAndReadResp(String methodName, Object argument, String id) throws Exception{
        return connection.invokeAndReadResp(methodName, argument, id);
    }

}
