package com.hp.ovsdbmgmt.dal.rpc.notifications;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * An "update" notification as the server sent it.
 */
public class UpdateNotification {

    private JsonNode node;

    /**
     * @param node the whole notification message
     */
    public UpdateNotification(JsonNode node) {
        // Stored as given. Nothing is parsed here; readers take the table updates from params
        // themselves.
        this.node = node;
    }

    /**
     * Returns the whole notification message: {"id":null,"method":"update","params":[...]}.
     *
     * @return notification message
     */
    public JsonNode node() {
        return node;
    }
}
