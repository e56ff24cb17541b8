/*
 * Reads the OVSDB server address and TCP port from the environment, starts the shared core and
 * registers a TCP connection. It then reads the bridges through a BridgeDao bound to that address
 * and prints each bridge, its ports and their interfaces as an indented tree. The core is stopped
 * in a finally block, so the connection is closed even when register or the read throws.
 */
import com.hp.ovsdbmgmt.core.OvsdbConnectionContext;
import com.hp.ovsdbmgmt.core.OvsdbMgmtCore;
import com.hp.ovsdbmgmt.dal.rpc.ConnectionParams;
import com.hp.ovsdbmgmt.dal.rpc.ConnectionType;
import com.hp.ovsdbmgmt.dao.model.Bridge;
import com.hp.ovsdbmgmt.dao.model.Interface;
import com.hp.ovsdbmgmt.dao.model.Port;
import com.hp.ovsdbmgmt.dao.operations.BridgeDao;
import com.hp.util.ip.IpAddress;

/**
 * The host's part: starts the core, registers a TCP connection to the ovsdb-server that
 * scripts/with-servers started, prints the bridges with their ports and interfaces, stops.
 */
public class OvsdbExample {

    public static void main(String[] args) throws Exception {
        IpAddress ip = IpAddress.valueOf(System.getenv("OVSDB_ADDRESS"));
        OvsdbMgmtCore core = OvsdbMgmtCore.getInstance();
        core.start();
        try {
            // The core keeps the connection under ip, so the context below must be built with the
            // same address to reach it.
            core.register(new ConnectionParams.Builder().type(ConnectionType.TCP).ipAddress(ip)
                    .port(Integer.parseInt(System.getenv("OVSDB_TCP_PORT"))).build());
            BridgeDao bridges = new BridgeDao();
            bridges.setContext(new OvsdbConnectionContext(core, ip));
            // The nested loops use the ports and interfaces that read(true) attaches to each
            // bridge.
            for (Bridge bridge : bridges.read(true)) {
                System.out.println("bridge " + bridge.name() + " " + bridge.get_uuid());
                for (Port port : bridge.getPorts()) {
                    System.out.println("  port " + port.name() + " " + port.get_uuid());
                    for (Interface iface : port.getInterfaces()) {
                        System.out.println("    interface " + iface.name() + " type=" + iface.type()
                                + " options=" + iface.options().getMap());
                    }
                }
            }
        } finally {
            core.stop();
        }
    }
}
