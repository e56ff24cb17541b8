/*
 * Maps each supported JSON-RPC method to the exact name used on the wire, read through getCode,
 * and turns a received name back into its constant with decode.
 */
package com.hp.ovsdbmgmt.dal.messages;

/**
 * This enumeration defines all supported RPC Message
 * types
 */
public enum RpcMessageType {
   
    LIST_DBS("list_dbs"),
    GET_SCHEMA("get_schema"),
    TRANSACT("transact"),
    CANCEL("cancel"),
    MONITOR("monitor"),
    UPDATE("update"),
    MONITOR_CANCEL("monitor_cancel"),
    LOCK("lock"),
    STEAL("steal"),
    UNLOCK("unlock"),
    LOCKED("locked"),
    STOLEN("stolen"),
    ECHO("echo");
    
    private String type;

    private RpcMessageType(String type) {
        this.type = type;
    }
    
    public String getCode(){
        return type;
    }
    
    /**
     * A linear scan over all constants; an unknown name or null gives null rather than an
     * exception, so "echo" gives ECHO but "Echo" gives null.
     */
    static RpcMessageType decode(String type) {
        RpcMessageType rpcType = null;
        for (RpcMessageType t : RpcMessageType.values()) {
            if (t.getCode().equals(type)) {
                rpcType = t;
                break;
            }
        }
        return rpcType;
    }
}
