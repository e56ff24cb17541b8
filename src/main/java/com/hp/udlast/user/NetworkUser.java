/*
 * Read-only view of a directory user: names, email address, and primary group by name, id and
 * object.
 */
package com.hp.udlast.user;

public interface NetworkUser {
    public String userName();

    public String userLoginName();

    public String givenName();

	public int primaryGroupId() ;

	public String emailAddress();

	public String primaryGroupName();
	
	public UserGroup primaryGroup();
}
