/*
 * Reads and creates rows in the OVSDB Port table, together with the interfaces each port holds.
 * Creating a port, either through create or by appending to a caller's transaction with
 * addCreateOperation, inserts the port and each of its interfaces in one transaction. The port's
 * interface ids are set to references named after those inserts so that OVSDB links the rows. A
 * read sends one select on Port and maps each row; with includeContained set, each interface UUID
 * is read through an InterfaceDao that shares this context. BridgeDao uses addCreateOperation when
 * adding a port to a bridge and read(UUID, boolean) when resolving a bridge's ports.
 */
package com.hp.ovsdbmgmt.dao.operations;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.notations.Function;
import com.hp.ovsdbmgmt.dal.notations.OVSDBSet;
import com.hp.ovsdbmgmt.dal.notations.UUID;
import com.hp.ovsdbmgmt.dao.model.Interface;
import com.hp.ovsdbmgmt.dao.model.Port;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortDao extends AbstractOvsDao<Port>{

	private static final Logger log = LoggerFactory.getLogger(PortDao.class);

	/**
	 * Get list of conditions from the provided port UUID
	 * 
	 * @param uuid
	 * @return
	 */
	public List<Condition> conditions(UUID uuid) {
		// A null uuid gives an empty list, which selects every port.
		List<Condition> conditions = new ArrayList<Condition>();
		if (uuid != null) {
			conditions.add(buildCondition("_uuid", Function.EQUALS,
					uuid));
		}
		return conditions;
	}

	/**
	 * Read all ports
	 * 
	 * @return port
	 */
	@Override
	public Set<Port> read(boolean includeContainedObjs)
			throws OvsdbException {
		return read(new ArrayList<Condition>(), includeContainedObjs);
	}

	/**
	 * Create Port
	 */
	@Override
	public void create(Port port) throws OvsdbException {

		ArrayNode an = JsonNodeFactory.instance.arrayNode();

		an.add(toJson("Open_vSwitch"));

		// Convert the interfaces to uuid and a pure list of Interface objects
		// to be create
		Set<JsonNode> ifaceCreateSet = new HashSet<>();
		Set<JsonNode> ifaceSet = new HashSet<>();
		// Each interface gets a uuid-name from its own uuid(). The insert uses it as its uuid-name
		// and the port's interface set refers to the same name, so both must come from the same
		// buildNamedUuid result.
		for (Interface iface : port.getInterfaces()) {
			String namedPortUuid = buildNamedUuid(iface.uuid().toString());
			ifaceCreateSet.add(toJson(buildInsertOp("Interface", iface,
					namedPortUuid)));
			ifaceSet.add(toJson(buildUuid(namedPortUuid)));
		}
		// Replaces whatever interface ids the port held; this must happen before buildCreateJson,
		// which serializes the port row.
		port.setInterfaceIds(new OVSDBSet<>(ifaceSet));

		JsonNode portNode = buildCreateJson(port);

		// The port insert goes first, then the interface inserts in the iteration order of the
		// unordered set.
		an.add(portNode);
		for (JsonNode ifaceNode : ifaceCreateSet) {
			an.add(ifaceNode);
		}

		// The reply is only logged at debug level and not otherwise inspected.
		Object response = transact(an, "1");
		log.debug("response {}", response);
	}
	
	
	/**
	 * helper method for other dao like bridge which needs to create port along
	 * with their interfaces
	 * 
	 * @param an
	 * @param port
	 */
	public void addCreateOperation(ArrayNode an, Port port) {

		// Convert the interfaces to uuid and a pure list of Interface objects
		// to be create
		Set<JsonNode> ifaceCreateSet = new HashSet<>();
		// Same steps as create, but the operations are added to the caller's array and nothing is
		// sent, so no context is needed; the caller must already have put the database name first.
		Set<JsonNode> ifaceSet = new HashSet<>();
		for (Interface iface : port.getInterfaces()) {
			String namedPortUuid = buildNamedUuid(iface.uuid().toString());
			ifaceCreateSet.add(toJson(buildInsertOp("Interface", iface,
					namedPortUuid)));
			ifaceSet.add(toJson(buildUuid(namedPortUuid)));
		}
		// Changes the passed Port, replacing its interface ids.
		port.setInterfaceIds(new OVSDBSet<>(ifaceSet));

		JsonNode portNode = buildCreateJson(port);

		an.add(portNode);
		for (JsonNode ifaceNode : ifaceCreateSet) {
			an.add(ifaceNode);
		}
	}


	public Port read(UUID uuid, boolean includeContained )  throws OvsdbException{
		if(uuid!=null){
			Set<Port> result = read(conditions(uuid), includeContained);
			// Returns the first match, or null when no port has this UUID.
			return !result.isEmpty() ? result.iterator().next() : null;
		}
		return null;
	}
	
	public Port readPortContainingInterface(UUID ifaceUuid) throws OvsdbException {
		if (null != ifaceUuid) {
			
			HashSet<JsonNode> hsNode = new HashSet<>();
			// The condition needs an OVSDB set, so the single UUID is wrapped in a one-element
			// set; INCLUDES then matches any port whose interfaces contain it.
			hsNode.add(toJson(ifaceUuid));
			OVSDBSet<JsonNode> ifaceSet = new OVSDBSet<>(hsNode);
			
			List<Condition> conditions = new ArrayList<>();
			conditions.add(buildCondition("interfaces", Function.INCLUDES, ifaceSet));
			// Contained interfaces are not resolved; if several ports match, the first one from
			// the unordered set is returned.
			Set<Port> result = read(conditions, false);
			if (!result.isEmpty()) {
				return result.iterator().next();
			}
			
		}
		log.error("Error - Port containing interface {} does not exists", ifaceUuid);
		return null;
	}
	

	public Set<Port> read(List<Condition> conditions,
			boolean includeContained) throws OvsdbException {
		List<String> cols = new ArrayList<String>();
		JsonNode selectNode = toJson(buildSelectOp("Port", conditions,
				cols));
		ArrayNode an = JsonNodeFactory.instance.arrayNode();
		an.add(toJson("Open_vSwitch"));
		if (selectNode != null) {
			an.add(selectNode);
		}

		Object response = transact(an, "1");
		return parseReadResponse((JsonNode) response, includeContained);
	}

	public Set<Port> parseReadResponse(JsonNode response, boolean includeContained)
			throws OvsdbException {
		HashSet<Port> ports = new HashSet<>();
		// A reply without "result" means no elements and an empty set.
		JsonNode n = response.path("result");
		Iterator<JsonNode> el = n.elements();
		while (el.hasNext()) {
			JsonNode eNode = el.next();
			if (eNode instanceof ObjectNode) {
				JsonNode rows = eNode.get("rows");
				if (rows instanceof ArrayNode) {
					Iterator<JsonNode> it = rows.elements();
					while (it.hasNext()) {
						JsonNode node = it.next();
						try {
							Port port = mapper().treeToValue(node,
									Port.class);
							if (port == null) {
								continue;
							}

							if (includeContained) {
								// Resolve the interfaces referenced by the port
								Set<JsonNode> ifIds = port.getInterfaceIds().getOvsdbSet();
								if (!ifIds.isEmpty()) {
									for (Object ifId : ifIds) {
										if (ifId instanceof UUID) {
											// Each interface UUID costs one extra transaction, and
											// the new DAO needs this context before it can
											// transact.
											InterfaceDao ifDao = new InterfaceDao();
											ifDao.setContext(this.context());
											Interface iface = ifDao.read((UUID) ifId);
											if (iface != null) {
												port.addInterface(iface);
											}
										}
									}
								}
							}
							ports.add(port);
						} catch (JsonProcessingException e) {
							log.error("Json parsing failed " + e.getMessage(), e);
							throw new OvsdbException("Json parsing failed "
									+ e.getMessage(), e);
						}
					}
				}
			}
		}
		return ports;
	}
	
	@Override
	public JsonNode buildCreateJson(Port port) {
		// BridgeDao.addPortToBridge refers to the new port by this same name, since both derive it
		// from port.uuid().
		String namedUuid = buildNamedUuid(port.uuid().toString());
		return toJson(buildInsertOp("Port", port, namedUuid));
	}

	

}
