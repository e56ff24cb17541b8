/*
 * Sends transact, list-databases and get-schema requests through the connection opened by the
 * parent class, passing the caller's id so the reply can be matched to its request.
 */
package com.hp.ovsdbmgmt.dal.rpc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.ovsdbmgmt.dal.messages.RpcMessageType;

/**
 * Ovsdb rpc interface implementation
 *
 */
public class Ovsdb extends AbstractOvsdb implements OvsdbRpc {

        @Override
        public Object transact(Object obj, String id) throws Exception {
            // Without an open connection, transact sends nothing and returns an empty JSON object
            // node instead of throwing.
            if(connection == null) {
                return new ObjectNode(null);
            }
            return invokeAndReadResp(RpcMessageType.TRANSACT.getCode(), obj, id);
        }

        @Override
        public Object listSchemas(String id) throws Exception {
            ObjectMapper om = new ObjectMapper();
            // The list request carries an empty JSON array as its parameters.
            JsonNode node = om.createArrayNode();
            return invokeAndReadResp(RpcMessageType.LIST_DBS.getCode(), node, id);

        }


        @Override
        public Object getSchema(Object schema, String id) throws Exception {
            return invokeAndReadResp(RpcMessageType.GET_SCHEMA.getCode(), schema, id);
        }
}
