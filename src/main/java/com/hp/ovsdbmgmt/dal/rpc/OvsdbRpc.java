package com.hp.ovsdbmgmt.dal.rpc;

/**
 * Defines the transaction interface for managing OVSDB server
 *
 */
public interface OvsdbRpc  extends AbstractOvsdbRpc {

    /**
     * Lists the databases available on the OVSDB server
     * @return The object that represents the list of databases
     */
    Object listSchemas(String id)   throws Exception;

    /**
     * Gets the schema of a database from the OVSDB server.
     *
     * @param dbs The schema to be retrieved
     * @return The object that represents the schema
     */
    Object getSchema(Object dbs, String id) throws Exception;

    /**
     * Transacts the DB operation with the
     * OVSDB server associated with this object
     *
     * @param transact DB operation to be transacted
     * @return the JSON RPC response from the server.  This
     *         should be parsed to get the operation results and/or
     *         errors.
     * @throws Exception if the request cannot be sent or its response read
     */
    Object transact(Object transact, String id)  throws Exception;
}
