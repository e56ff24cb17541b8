/*
 * Reads rows of the OVSDB Bridge table and edits a bridge's port list. A read sends the database
 * name plus one select on Bridge and maps each returned row to a Bridge. With includeContained
 * set, each port UUID is then resolved through a PortDao that shares this DAO's context, which in
 * turn resolves that port's interfaces. Port changes send an update that rewrites the bridge's
 * whole "ports" set. Adding a port also appends the PortDao inserts for the new port and its
 * interfaces to the same transaction, so the update can refer to the port by its named UUID.
 */
package com.hp.ovsdbmgmt.dao.operations;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.notations.Function;
import com.hp.ovsdbmgmt.dal.notations.OVSDBSet;
import com.hp.ovsdbmgmt.dal.notations.UUID;
import com.hp.ovsdbmgmt.dal.operations.UpdateOperation;
import com.hp.ovsdbmgmt.dao.model.Bridge;
import com.hp.ovsdbmgmt.dao.model.Port;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeDao extends AbstractOvsDao<Bridge>{
	
	private static final Logger log = LoggerFactory.getLogger(Bridge.class);

	/**
	 * Get a list of conditions from the provided bridge UUID
	 * 
	 * @param uuid UUID of the bridge
	 * @return List of conditions
	 */

	public List<Condition> conditions(UUID uuid) {
		// A null uuid gives an empty list, which makes read select every bridge.
		List<Condition> conditions = new ArrayList<Condition>();
		if (uuid != null) {
			conditions.add(buildCondition("_uuid", Function.EQUALS,
					uuid));
		}
		return conditions;
	}


	
	/**
	 * Read all bridges
	 * @return bridge
	 */
	
	@Override
	public Set<Bridge> read(boolean includeContainedObjs) throws OvsdbException {
		// No conditions, so every Bridge row is selected.
		return read(new ArrayList<Condition>(), includeContainedObjs);
	}

	
	/**
	 * Read bridge by datapath id
	 * @param dpId of the bridge
	 * @return bridge
	 */
	public Bridge readBridgeByDataPathId(String dpId) throws OvsdbException {
		if (null != dpId) {
			Condition c = new Condition.Builder().column("datapath_id")
					.function(Function.EQUALS).value(dpId).build();
			List<Condition> cs = new ArrayList<Condition>();
			cs.add(c);
			Set<Bridge> bridges = read(cs, false);
			// If several bridges match, the first one from the unordered result set is returned. A
			// null dpId or no match logs an error and returns null.
			if (!bridges.isEmpty()) {
				return bridges.iterator().next();
			}

		}
		log.error("Error - Bridge with dpId {} does not exists", dpId);
		return null;
	}

	/**
	 * Read Bridge records conditioned by filters
	 * 
	 * @param conditions
	 *            of the nodes to be read
	 * @return set of bridges matching the filter
	 */
	public Set<Bridge> read(List<Condition> conditions,
			boolean includeContained) throws OvsdbException {
		List<String> cols = new ArrayList<String>();
		JsonNode selectNode = toJson(buildSelectOp("Bridge",
				conditions, cols));
		// The transaction array holds the database name first, then the select operation.
		ArrayNode an = JsonNodeFactory.instance.arrayNode();
		an.add(toJson("Open_vSwitch"));
		if (selectNode != null) {
			an.add(selectNode);
		}

		Object response = transact(an, "1");
		// A null reply is turned into an exception here rather than failing later during parsing.
		if(null == response){
			throw new OvsdbException("Error while reading bridge");
		}
		return parseReadResponse((JsonNode) response,includeContained);
	}

	public Set<Bridge> parseReadResponse(JsonNode response,
			boolean includeContained) throws OvsdbException {
		HashSet<Bridge> bridges = new HashSet<>();
		// A reply without "result" gives no elements, so the result is an empty set.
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
							Bridge bridge = mapper().treeToValue(node, Bridge.class);
							if (bridge == null) {
								continue;
							}

							// Each port UUID costs one extra transaction, and each of those may
							// also read that port's interfaces.
							if (includeContained) {
								// Resolve the ports referenced by the bridge
								Set<JsonNode> portIds = bridge.getPortIds().getOvsdbSet();
								if (!portIds.isEmpty()) {
									for (Object portId : portIds) {
										if (portId instanceof UUID) {
											// A new PortDao has no context, so it must be given
											// this one before read, or transact throws.
											PortDao portDao = new PortDao();
											portDao.setContext(this.context());
											Port port = portDao.read((UUID) portId, includeContained);
											if (port != null) {
												bridge.addPort(port);
											}
										}
									}
								}
							}
							bridges.add(bridge);
						} catch (JsonProcessingException e) {
							log.error("Json parsing failed " + e.getMessage(), e);
							throw new OvsdbException("Json parsing failed "+ e.getMessage(), e);
						}
					}
				}
			}
		}
		return bridges;
	}
	
	
	/**
	 * Add port to the bridge
	 * @param bridge
	 * @param port
	 * @throws OvsdbException
	 */
	public void addPortToBridge(Bridge bridge, Port port)
			throws OvsdbException 
	{
		ArrayNode an = JsonNodeFactory.instance.arrayNode();
		an.add(toJson("Open_vSwitch"));
		
		Condition c = new Condition.Builder()
				.column("_uuid").function(Function.EQUALS)
				.value(toJson(bridge.get_uuid())).build();
		List<Condition> list = new ArrayList<>();
		list.add(c);
		
		// This name must equal the uuid-name that PortDao.buildCreateJson gives the port insert;
		// both come from buildNamedUuid(port.uuid().toString()), so the reference resolves within
		// this one transaction.
		String namedPortUuid = buildNamedUuid(port.uuid().toString());
		ArrayNode namedPortUuidArray = JsonNodeFactory.instance.arrayNode();
		namedPortUuidArray.add("named-uuid");
		namedPortUuidArray.add(toJson(namedPortUuid));
		
		// The update replaces the whole ports column, so every existing port UUID is copied in
		// along with the new reference. The cast expects each element of the set to be a UUID.
		HashSet<JsonNode> hsNode = new HashSet<>();
		for(Object jn : bridge.getPortIds().getOvsdbSet()){
			UUID newUuid = buildUuid(((UUID)jn).uuid());
			hsNode.add(toJson(newUuid));
		}
		hsNode.add(toJson(namedPortUuidArray));
		OVSDBSet<JsonNode> oset = new OVSDBSet<>(hsNode);
		
		ObjectNode portRowNode = JsonNodeFactory.instance.objectNode();
		portRowNode.set("ports", toJson(oset));
		ObjectMapper om = new ObjectMapper();
		UpdateOperation updateOperation = new UpdateOperation.Builder()
							.tableName("Bridge")
							.conditions(list)
							.row(portRowNode)
							.build();
		JsonNode bridgeNode = om.valueToTree(updateOperation);
		an.add(bridgeNode);
		
		PortDao portDao = new PortDao();
		// Appends the port insert and its interface inserts after the bridge update, all in the
		// same transaction.
		portDao.addCreateOperation(an, port);
		
		Object response = transact(an, "1");
		// Any per-operation error in the reply is raised as OvsdbException; nothing is returned
		// otherwise.
		validateResponseForError((JsonNode)response);
	}
	
	
	/**
	 * delete port from the bridge
	 * @param bridge
	 * @param port
	 * @throws OvsdbException
	 */
	public void deletePortFromBridge(Bridge bridge, Port port) throws OvsdbException {
		ArrayNode an = JsonNodeFactory.instance.arrayNode();
		an.add(toJson("Open_vSwitch"));
		
		Condition c = new Condition.Builder()
				.column("_uuid").function(Function.EQUALS)
				.value(toJson(bridge.get_uuid())).build();
		List<Condition> list = new ArrayList<>();
		list.add(c);
		
		// The port is removed from the passed Bridge's own set before the transaction is sent; the
		// UUIDs that remain then make up the full new ports column.
		if (bridge.getPortIds().getOvsdbSet().contains(port.get_uuid())) {
			bridge.getPortIds().getOvsdbSet().remove(port.get_uuid());
			HashSet<JsonNode> hsNode = new HashSet<>();
			for (Object jn : bridge.getPortIds().getOvsdbSet()) {
				UUID newUuid = buildUuid(((UUID) jn).uuid());
				hsNode.add(toJson(newUuid));
			}
			OVSDBSet<JsonNode> oset = new OVSDBSet<>(hsNode);

			ObjectNode portRowNode = JsonNodeFactory.instance.objectNode();
			portRowNode.set("ports", toJson(oset));

			ObjectMapper om = new ObjectMapper();
			UpdateOperation updateOperation = new UpdateOperation.Builder()
					.tableName("Bridge").conditions(list)
					.row(portRowNode).build();
			JsonNode bridgeNode = om.valueToTree(updateOperation);
			an.add(bridgeNode);

			Object response = transact(an, "1");
			validateResponseForError((JsonNode)response);
		} else {
			// A port that is not in the bridge's set is rejected without contacting the database.
			throw new OvsdbException("Port is not part of bridge");
		}
	}

	

}
