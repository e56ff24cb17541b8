/*
 * Answers user and group queries by forwarding each call to a UserDao. The ConnectionDetails
 * constructor gets that DAO through UserDaoFactory, which also sets up the shared AD connection
 * settings.
 */
package com.hp.udlast.user;

import java.util.Set;

public class ADQueryManager implements UserQueryService {

	private UserDao dao;

	public ADQueryManager(ConnectionDetails cn) {
		UserDaoFactory activeudf = UserDaoFactory.getDAOFactory(cn);
		dao = activeudf.getUserDao();
	}

	/**
	 * Leaves dao null, so setDao must run before any query.
	 */
	public ADQueryManager() {

	}

	void setDao(UserDao dao) {
		this.dao = dao;
	}

	UserDao getDao() {
		return dao;

	}

	@Override
	public NetworkUser getUserDetails(String loginName)
			throws ConnectionFailureException {
		// Uses getUser, which runs the directory search.
		return dao.getUser(loginName);

	}

	@Override
	public Set<UserGroup> getGroups() throws ConnectionFailureException {
		return dao.getGroups();
	}


	@Override
	public Set<UserGroup> getGroups(String filter) throws ConnectionFailureException {
		return dao.getGroups(filter);
	}

	@Override
	public void registerNotification(ChangeEventListener ls) {
		
	}

	@Override
	public void unRegisterNotificationListener(ChangeEventListener ls) {
		
	}

	
}
