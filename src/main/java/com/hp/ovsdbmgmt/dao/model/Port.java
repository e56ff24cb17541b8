package com.hp.ovsdbmgmt.dao.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.hp.ovsdbmgmt.dal.notations.OVSDBSet;

import java.util.HashSet;
import java.util.Set;

/**
 * A row of the Port table.
 */
public class Port extends Pojo<java.util.UUID> {

	@JsonProperty("name")
	private String name;

	/**
	 * The "interfaces" column: the uuids of the port's interfaces.
	 */
	@JsonProperty("interfaces")
	private OVSDBSet<JsonNode> interfaceIds;

	/**
	 * The interfaces read along with the port, or to be created with it.
	 */
	private final Set<Interface> interfaces = new HashSet<>();

	public Port() {
		super(java.util.UUID.randomUUID());
	}

	/**
	 * Only the name is set. Interfaces are added afterwards, and interfaceIds stays null until
	 * set.
	 */
	public Port(String name) {
		this();
		this.name = name;
	}

	public String name() {
		return name;
	}

	public OVSDBSet<JsonNode> getInterfaceIds() {
		return interfaceIds;
	}

	/**
	 * This set, not the interfaces set, is what the "interfaces" column gets when the port is
	 * written. Only JsonProperty members are columns.
	 */
	public void setInterfaceIds(OVSDBSet<JsonNode> interfaceIds) {
		this.interfaceIds = interfaceIds;
	}

	public Set<Interface> getInterfaces() {
		return interfaces;
	}

	/**
	 * This adds to the local set only; nothing reaches the server until a DAO writes the port.
	 */
	public void addInterface(Interface iface) {
		interfaces.add(iface);
	}
}
