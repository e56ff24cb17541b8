package com.hp.ovsdbmgmt.dao.operations;

import java.io.Serializable;
import java.util.Set;

/**
 * 
 *         CRUD operations on the OVSDB tables mapped to POJOs.
 *
 *
 * @param <I>
 *            POJO type
 * @param <T>
 *            Type for identifier
 */
public interface OvsDao<I , T extends Serializable> {

	/**
	 * The base implementation throws for all four operations unless a subclass overrides them.
	 */
	void create(I i) throws OvsdbException;

    Set<I> read(boolean includeContainedObjs) throws OvsdbException;

    void update(I i) throws OvsdbException;

    void delete(I i) throws OvsdbException;

}
