package com.hp.ovsdbmgmt.dal.rpc.notifications;

/**
 * Receives the notifications of a monitoring connection.
 */
public interface OvsdbNotificationCallback {

    /**
     * Called on the connection's IO thread for every "update" notification.
     *
     * @param notification the update
     */
    void update(UpdateNotification notification);
}
