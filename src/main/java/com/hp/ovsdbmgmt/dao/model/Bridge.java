package com.hp.ovsdbmgmt.dao.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.hp.ovsdbmgmt.dal.notations.OVSDBSet;

import java.util.HashSet;
import java.util.Set;

/**
 * A row of the Bridge table.
 */
public class Bridge extends Pojo<java.util.UUID> {

	/**
	 * The ports column holds the server's port uuids. The ports set is filled only when children
	 * are read, so the two can differ.
	 */
	@JsonProperty("name")
	private String name;

	/**
	 * The "ports" column: the uuids of the bridge's ports.
	 */
	@JsonProperty("ports")
	private OVSDBSet<JsonNode> portIds;

	/**
	 * The ports read along with the bridge.
	 */
	private final Set<Port> ports = new HashSet<>();

	/**
	 * A fresh random id per object names its row inside one transaction. It is unrelated to _uuid.
	 */
	public Bridge() {
		super(java.util.UUID.randomUUID());
	}

	public String name() {
		return name;
	}

	public OVSDBSet<JsonNode> getPortIds() {
		return portIds;
	}

	public Set<Port> getPorts() {
		return ports;
	}

	public void addPort(Port port) {
		ports.add(port);
	}
}
