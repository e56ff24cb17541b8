package com.hp.ovsdbmgmt.core;

import com.hp.ovsdbmgmt.api.OvsdbMgmtService;
import com.hp.ovsdbmgmt.dao.operations.OvsdbException;
import com.hp.util.ip.IpAddress;

/**
 * This class holds OVSDB connection context and used in application to perform transaction.
 */
public class OvsdbConnectionContext {

    private OvsdbMgmtService service;
    private IpAddress targetIp;

    /**
     * Constructor.
     * @param service object
     * @param targetIp ip address
     */
    public OvsdbConnectionContext(OvsdbMgmtService service, IpAddress targetIp) {
        // Both values are kept as given; a null target makes every transact call fail with
        // OvsdbException.
        this.service = service;
        this.targetIp = targetIp;
    }


    /**
     * Application can transact by provide a transaction object and transaction id.
     *
     * @param obj transaction object
     * @param id transaction id
     * @return transaction response
     * @throws OvsdbException if the transaction fails
     */
    public Object transact(Object obj, String id) throws OvsdbException {
        // The id argument is forwarded as-is; the core replaces it with its own random id before
        // sending.
        return service.transact(targetIp,obj,id);
    }

}
