/*
 * Base for the table DAOs: it holds the connection context that every transaction goes through and
 * one Jackson mapper shared by all instances. It also offers helpers that turn operation builders,
 * conditions and UUIDs into JSON. Subclasses build a JSON array with the database name first and
 * operation objects after it, send it with transact, and then either map the result rows or check
 * them with validateResponseForError. The four CRUD methods only throw here, so a subclass must
 * override any it supports, and setContext must be called before anything that transacts.
 */
package com.hp.ovsdbmgmt.dao.operations;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.ovsdbmgmt.core.OvsdbConnectionContext;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.notations.Function;
import com.hp.ovsdbmgmt.dal.operations.DeleteOperation;
import com.hp.ovsdbmgmt.dal.operations.InsertOperation;
import com.hp.ovsdbmgmt.dal.operations.SelectOperation;
import com.hp.ovsdbmgmt.dal.operations.UpdateOperation;
import com.hp.ovsdbmgmt.dao.model.Pojo;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 *         OVSDB Data Access Object
 * 
 * @param <I>
 *            POJO to be mapped to the OVSDB tables
 */
public class AbstractOvsDao<I extends Pojo<?>> implements
		OvsDao<I, java.util.UUID> {

	/**
	 * Static, so one mapper serves every DAO instance and subclass; toJson, parseJson and the
	 * subclasses' row mapping all use it.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * Held per instance; a DAO created inside another DAO must be given this same context through
	 * setContext before it can transact.
	 */
	private OvsdbConnectionContext context;
	
	public ObjectMapper mapper(){
		return objectMapper;
	}

	public Object transact(Object obj, String id) throws OvsdbException {
		// Without a context nothing can be sent, so the call fails with OvsdbException instead of
		// returning.
		if (null != context) {
			return context.transact(obj, id);
		} else {
			throw new OvsdbException("Context is not set!!");
		}
	}

	public OvsdbConnectionContext context() {
		return context;
	}

	public void setContext(OvsdbConnectionContext context) {
		this.context = context;
	}

	

	@Override
	public void create(I pojo) throws OvsdbException {
		throw new OvsdbException("Unsupported Operation");
	}

	@Override
	public Set<I> read(boolean includeContainedObjs)
			throws OvsdbException {
		throw new OvsdbException("Unsupported Operation");
	}

	@Override
	public void update(I pojo) throws OvsdbException {
		throw new OvsdbException("Unsupported Operation");
	}

	@Override
	public void delete(I pojo) throws OvsdbException {
		throw new OvsdbException("Unsupported Operation");
	}

	

	

	
	public JsonNode toJson(Object obj) {
		return objectMapper.valueToTree(obj);
	}

	/**
	 * JsonProcessingException is caught before IOException; both are wrapped the same way, keeping
	 * the original as the cause.
	 */
	public JsonNode parseJson(String json) throws OvsdbException{
		try {
			return objectMapper.readTree(json);
		} catch (JsonProcessingException e) {
			throw new OvsdbException("Error in parsing"+ e.getMessage(), e);
		} catch (IOException e) {
			throw new OvsdbException("Error in parsing"+ e.getMessage(), e);
		}
	}
	
	public com.hp.ovsdbmgmt.dal.notations.UUID buildUuid(String uuid) {
		return new com.hp.ovsdbmgmt.dal.notations.UUID.Builder().uuid(uuid).build();
	}

	/**
	 * Builds a name usable as an OVSDB uuid-name: "row" is put in front and every '-' becomes '_',
	 * so "ab-cd" gives "rowab_cd". PortDao and BridgeDao rely on the same input always giving the
	 * same name, which lets them link rows inserted in one transaction.
	 */
	public String buildNamedUuid(String uuid) {
		StringBuilder str = new StringBuilder("row");
		str.append(uuid);
		return str.toString().replace('-', '_');
	}

	InsertOperation buildInsertOp(String tableName, Object pojo, String uuid) {
		return new InsertOperation.Builder().tableName(tableName).row(pojo)
				.uuidName(uuid).build();
	}

	UpdateOperation buildUpdateOp(String tableName, List<Condition> conditions,
			Object row) {
		return new UpdateOperation.Builder().tableName(tableName)
				.conditions(conditions).row(row).build();
	}

	SelectOperation buildSelectOp(String tableName,
			List<Condition> conditions, List<String> cols) {
		return new SelectOperation.Builder().tableName(tableName)
				.conditions(conditions).columns(cols).build();
	}

	DeleteOperation buildDeleteOp(String tableName, List<Condition> conditions) {
		return new DeleteOperation.Builder().tableName(tableName)
				.conditions(conditions).build();
	}

	Condition buildCondition(String column, Function function, Object value) {
		return new Condition.Builder().column(column).function(function)
				.value(value).build();
	}
	
	
	/**
	 * Returns null here; PortDao and InterfaceDao override it to build an insert operation for
	 * their table.
	 */
	public JsonNode buildCreateJson(I pojo) {
		return null;
	}
	

	/**
	 * Scans each element of the reply's "result" array and throws on the first object that has an
	 * "error" member, with its "details" appended. A reply without "result" has no elements and
	 * passes without error.
	 */
	protected void validateResponseForError(JsonNode response)
			throws OvsdbException {
		JsonNode n = response.path("result");
		Iterator<JsonNode> el = n.elements();
		while (el.hasNext()) {
			JsonNode eNode = el.next();
			if (eNode instanceof ObjectNode) {
				JsonNode errorNode = eNode.get("error");
				if (null != errorNode) {
					StringBuilder sb = new StringBuilder(errorNode.toString());
					sb.append("\n Details : ").append(eNode.get("details"));
					throw new OvsdbException(sb.toString());
				}
			}
		}
	}
}
