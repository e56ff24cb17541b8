/*
 * Client-facing contract for user and group queries, returned by QueryProvider, with calls to
 * register and unregister change listeners.
 */
package com.hp.udlast.user;

import java.util.Set;

public interface UserQueryService {
	public NetworkUser getUserDetails(String loginName) throws ConnectionFailureException;
	
	public Set<UserGroup> getGroups ( ) throws ConnectionFailureException;
	
	public Set<UserGroup> getGroups ( String filter) throws ConnectionFailureException;
	
	public void registerNotification( ChangeEventListener ls);
	
	public void unRegisterNotificationListener(ChangeEventListener ls);

}
