/*
 * Maps one Interface row, whose name, type and options are the columns; each object gets a random
 * id of its own when it is made.
 */
package com.hp.ovsdbmgmt.dao.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.hp.ovsdbmgmt.dal.notations.OVSDBMap;

/**
 * A row of the Interface table.
 */
public class Interface extends Pojo<java.util.UUID> {

	@JsonProperty("name")
	private String name;

	@JsonProperty("type")
	private String type;

	@JsonProperty("options")
	private OVSDBMap<String, String> options;

	public Interface() {
		super(java.util.UUID.randomUUID());
	}

	/**
	 * Builds an interface to insert, such as type "gre" with options {key=5}; _uuid stays unset
	 * because the object was not read from the server.
	 */
	public Interface(String name, String type, OVSDBMap<String, String> options) {
		this();
		this.name = name;
		this.type = type;
		this.options = options;
	}

	public String name() {
		return name;
	}

	public String type() {
		return type;
	}

	public OVSDBMap<String, String> options() {
		return options;
	}
}
