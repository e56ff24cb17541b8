package com.hp.ovsdbmgmt.dao.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hp.ovsdbmgmt.dal.notations.UUID;

import java.io.Serializable;

/**
 * Base of the objects mapped to OVSDB rows. Only the members marked with JsonProperty are
 * columns: a row is read from a select result (other columns are ignored) and written as an
 * insert row holding the columns that are set, never _uuid.
 *
 * @param <T>
 *            type of the object's own id
 */
@JsonAutoDetect(fieldVisibility = Visibility.NONE, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class Pojo<T extends Serializable> {

	/**
	 * Made with the object; it names the object's row inside one transaction.
	 */
	private final T id;

	/**
	 * The row's uuid, set only on objects read from the server.
	 */
	@JsonProperty(value = "_uuid", access = JsonProperty.Access.WRITE_ONLY)
	private UUID _uuid;

	protected Pojo(T id) {
		this.id = id;
	}

	/**
	 * This is the local id, not the row's uuid on the server; that is get_uuid.
	 */
	public T uuid() {
		return id;
	}

	/**
	 * Null on objects built locally. WRITE_ONLY means Jackson fills it when reading a row but
	 * never writes it into an insert.
	 */
	public UUID get_uuid() {
		return _uuid;
	}
}
