package com.hp.ovsdbmgmt.core;

import com.hp.ovsdbmgmt.api.OvsdbMgmtService;
import com.hp.ovsdbmgmt.dal.rpc.ConnectionParams;
import com.hp.ovsdbmgmt.dal.rpc.Ovsdb;
import com.hp.ovsdbmgmt.dal.rpc.OvsdbRpc;
import com.hp.ovsdbmgmt.dao.operations.OvsdbException;
import com.hp.util.ip.IpAddress;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides implementation for the OVSDB Management Component.
 * These uses OvsdbRpc class for the Connection / Session Management.
 *
 * Singleton class.
 */
public class OvsdbMgmtCore implements OvsdbMgmtService {

    //Simple map to hold the OVSDB Connections
    private Map<IpAddress, OvsdbRpc> clientConnections = new ConcurrentHashMap<IpAddress, OvsdbRpc>();


    private static final Logger log = LoggerFactory.getLogger(OvsdbMgmtCore.class);
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static OvsdbMgmtCore instance = new OvsdbMgmtCore();

    /**
     * Returns the instance of the core.
     * @return instance of core
     */
    public static OvsdbMgmtCore getInstance() {
        return instance;
    }

    private OvsdbMgmtCore() {
    }

    @Override
    public void start() {
        clientConnections.clear();
    }

    @Override
    public void stop() {
        // Iterating the key set of a ConcurrentHashMap while unregister removes entries is allowed
        // and never throws ConcurrentModificationException.
        for (IpAddress ip : clientConnections.keySet()) {
            try {
                unregister(ip);
            } catch (IOException e) {
                log.error("Exception while unregistering connection {}", ip);
            }
        }
    }

    @Override
    public void register(ConnectionParams param) throws IOException {
        log.info("Registering ovsdb connection {} ", param.ipAddress());

        OvsdbRpc ovsdbRpc = new Ovsdb();
        // If opening fails the exception propagates and nothing is stored.
        ovsdbRpc.openConnection(param);
        // Registering the same address again replaces the old entry and closes its connection.
        OvsdbRpc old = clientConnections.put(param.ipAddress(), ovsdbRpc);
        if (old != null) {
            old.closeConnection();
        }
    }

    @Override
    public void unregister(IpAddress ip) throws IOException {
        if (null == ip) {
            log.debug("IpAddrress is null");
            throw new IOException("IpAddrress is null");
        }
        log.info("Unregistering ovsdb connection {} ", ip);
        // The entry is removed before closing, so a close that throws still leaves the address
        // unregistered; of two concurrent calls only one gets the connection.
        OvsdbRpc ovsdbRpc = clientConnections.remove(ip);
        if (ovsdbRpc != null) {
            ovsdbRpc.closeConnection();
        } else {
            log.error("Could not unregister. Connection does not exisits {}", ip);
        }
    }

    @Override
    public Object transact(IpAddress ip, Object obj, String id) throws OvsdbException {
        if (null == ip) {
            log.debug("IpAddrress is null");
            throw new OvsdbException("IpAddrress is null");
        }
        if (clientConnections.containsKey(ip)) {
            OvsdbRpc ovsdbRpc = clientConnections.get(ip);
            log.info("Transaction request on {} with object : {}", ip, obj);
            try {
                // The caller's id is ignored here; each request gets a fresh random id in the
                // range 0 to 9999, so two requests in flight can share an id.
                Object response = ovsdbRpc.transact(obj, randomInt());
                log.info("Transaction Response : {} ", response);
                return response;
            } catch (Exception e) {
                throw new OvsdbException("Error while performing transaction. " + e.getMessage(), e);
            }
        } else {
            log.error("Could not perform transaction. Connection does not exisits {}", ip);
        }
        throw new OvsdbException("Connection does not exist " + ip);
    }

    @Override
    public boolean isConnectionAlive(IpAddress ip) {
        // A null address here reaches ConcurrentHashMap.containsKey, which throws
        // NullPointerException.
        if (clientConnections.containsKey(ip)) {
            return clientConnections.get(ip).isConnectionAlive();
        }
        return false;
    }

    private String randomInt() {
        Random r = new Random();
        return Integer.toString(r.nextInt(10000));
    }

}
