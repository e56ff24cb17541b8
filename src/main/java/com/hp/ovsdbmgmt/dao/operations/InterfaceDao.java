/*
 * Reads and creates rows in the OVSDB Interface table. A read sends the database name plus one
 * select on Interface, filtered by conditions such as a _uuid match or an "options" map that
 * contains a given key, and maps every returned row to an Interface. Creation sends a single
 * insert whose uuid-name comes from buildNamedUuid. PortDao uses the same naming when it inserts
 * interfaces together with a port.
 */
package com.hp.ovsdbmgmt.dao.operations;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.notations.Function;
import com.hp.ovsdbmgmt.dal.notations.OVSDBMap;
import com.hp.ovsdbmgmt.dal.notations.UUID;
import com.hp.ovsdbmgmt.dao.model.Interface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterfaceDao extends AbstractOvsDao<Interface> {

	private static final Logger log = LoggerFactory.getLogger(InterfaceDao.class);
	
	
	/**
	 * @see #read(UUID)
	 */
	public List<Condition> conditions(UUID uuid) {
		// A null uuid yields no conditions, which would select every interface; read(UUID) avoids
		// that by returning null first.
		List<Condition> conditions = new ArrayList<Condition>();
		if (uuid != null) {
			conditions.add(buildCondition("_uuid", Function.EQUALS, uuid));
		}
		return conditions;
	}


	/**
	 * Read all ifaces
	 * @return iface
	 */
	@Override
	public Set<Interface> read(boolean includeContainedObjs) throws OvsdbException {
		// Selects all rows without conditions; the flag is not passed on.
		return read(new ArrayList<Condition>(),false);
	}

	/**
	 * Create Interface
	 */
	@Override
	public void create(Interface iface) throws OvsdbException {
		JsonNode ifNode = buildCreateJson(iface); 
		ArrayNode an = JsonNodeFactory.instance.arrayNode();
		an.add(toJson("Open_vSwitch"));
		an.add(ifNode);
		// The reply is only logged at debug level and not otherwise inspected.
		Object response = transact(an, "1");
		log.debug("response {}", response);
	}
	
	/**
	 * Read interface
	 * @param uuid
	 * @return
	 * @throws OvsdbException
	 */
	public Interface read(UUID uuid) throws OvsdbException{
		if(uuid!=null){
			Set<Interface> result = read(conditions(uuid), false);
			// Returns the first match, or null when no row has this UUID.
			return !result.isEmpty() ? result.iterator().next() : null;
		}
		return null;
	}
	
	/**
	 * Read Interface by GRE key
	 * @param key gre key of the interface 
	 * @return interfaces
	 */
	public Interface readInterfaceByGREKey(String key) throws OvsdbException {
		if (null != key) {
			Map<String, String> optionsMap = new HashMap<>();
			optionsMap.put("key", key);
			OVSDBMap<String, String> options = new OVSDBMap<String, String>(optionsMap);
			List<Condition> conditions = new ArrayList<>();
			// INCLUDES matches interfaces whose options map contains the pair key mapped to the
			// given value, whatever other options they hold; for example, key "5" matches options
			// that hold key=5 next to other entries.
			conditions.add(buildCondition("options", Function.INCLUDES, options));
			Set<Interface> result = read(conditions, false);
			if (!result.isEmpty()) {
				return result.iterator().next();
			}
			
		}
		log.error("Error - Interface with GRE key {} does not exists", key);
		return null;
	}

	public Set<Interface> read(List<Condition> conditions, boolean includeContainedObjs) throws OvsdbException{
		List<String> cols = new ArrayList<String>();
		JsonNode selectNode = toJson(buildSelectOp("Interface",
				conditions, cols));
		ArrayNode an = JsonNodeFactory.instance.arrayNode();
		an.add(toJson("Open_vSwitch"));
		if (selectNode != null) {
			an.add(selectNode);
		}

		Object response = transact(an, "1");
		return parseReadResponse((JsonNode) response);
	}
	
	public Set<Interface> parseReadResponse(JsonNode response)
			throws OvsdbException {
		HashSet<Interface> intfs = new HashSet<>();
		// A reply without "result" yields an empty set; rows are taken from every object element
		// that has a "rows" array.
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
							Interface intf = mapper().treeToValue(node,
									Interface.class);

							// Each mapped row is added as it is; no referenced rows are resolved
							// here.
							intfs.add(intf);
						} catch (JsonProcessingException e) {
							log.error("Json parsing failed " + e.getMessage(), e);
							throw new OvsdbException("Json parsing failed "
									+ e.getMessage(), e);
						}
					}
				}
			}
		}
		return intfs;
	}
	
	@Override
	public JsonNode buildCreateJson(Interface iface){
		// The uuid-name is derived from the interface's own uuid(), so PortDao can refer to this
		// same name when it builds the port's interface set.
		String namedUuid = buildNamedUuid(iface.uuid().toString());
		return toJson(buildInsertOp("Interface", iface, namedUuid));
	}

}
