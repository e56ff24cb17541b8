/*
 * Data access contract for directory users and groups. An unreachable directory is reported
 * through ConnectionFailureException, and listeners are passed to the register and unregister
 * calls.
 */
package com.hp.udlast.user;

import java.util.Set;

public interface UserDao {
	public NetworkUser getUser(String loginName) throws ConnectionFailureException;
	
	public NetworkUser getUserDetails (String loginName) throws ConnectionFailureException;
	
	public Set<UserGroup> getGroups ( )throws ConnectionFailureException;
	
	public Set<UserGroup> getGroups (String filter) throws ConnectionFailureException;
	
	public void registerNotification( ChangeEventListener ls);
	
	public void unRegisterNotificationListener(ChangeEventListener ls);

}
