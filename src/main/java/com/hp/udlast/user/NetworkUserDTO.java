/*
 * Value object for a directory user. The UserGroup constructor keeps the group and copies its name
 * and id into its own fields. The String constructor stores only a group name.
 */
package com.hp.udlast.user;

public class NetworkUserDTO implements NetworkUser {

	private String usrName;

	/**
	 * No constructor or setter changes this, so emailAddress always returns this placeholder.
	 */
	private String mailAddress = "unknown@unknown.com";

	private String primaryGroupName;

	private String loginName;

	private int pid;

	UserGroup prGroup;

	/**
	 * Leaves prGroup null and pid 0.
	 */
	public NetworkUserDTO(String name, String lgName, String primaryGN) {
		this.usrName = name;
		this.loginName = lgName;
		this.primaryGroupName = primaryGN;
	}

	public NetworkUserDTO(String name, String lgName, UserGroup grp) {
		this.usrName = name;
		this.loginName = lgName;
		this.prGroup=grp;
		this.primaryGroupName = grp.groupName();
		this.pid = grp.groupId();
	}

	@Override
	public String userName() {
		return usrName;
	}

	@Override
	public String userLoginName() {
		return loginName;
	}

	@Override
	public int primaryGroupId() {
		return pid;
	}

	@Override
	public String emailAddress() {
		return mailAddress;
	}

	@Override
	public String primaryGroupName() {
		return primaryGroupName;
	}

	/**
	 * Returns the same value as userName.
	 */
	@Override
	public String givenName() {
		return usrName;
	}

	@Override
	public String toString() {
		return "NetworkUserDTO [usrName=" + usrName + ", mailAddress="
				+ mailAddress + ", primaryGroupName=" + primaryGroupName
				+ ", loginName=" + loginName + "]";
	}

	@Override
	public UserGroup primaryGroup() {
		return prGroup;
	}

	

	

}
