/*
 * Picks a concrete DAO factory from the data source type and sets it up. Unsupported types print a
 * message and yield null, which callers must check.
 */
package com.hp.udlast.user;

public abstract class UserDaoFactory {

	static final int AD_DATA_SOURCE = 1;

	public static UserDaoFactory getDAOFactory(ConnectionDetails details) {

		UserDaoFactory daf = null;

		switch (details.dataSourceType()) {

		case AD_DATA_SOURCE:
			ADUserDaoFactory.init(details);
			daf = new ADUserDaoFactory();
			break;

		default:

			System.out.println("not supported " + details.dataSourceType());
			break;
		}

		return daf;

	}

	public abstract UserDao getUserDao();
	
	

}
