package com.hp.udlast.user;

/**
 * Both fields are set only in the constructor; there are no setters.
 */
public class UserGroupDTO implements UserGroup {

	private String name;

	/**
	 * The group's relative id, the last part of its SID.
	 */
	private int id;

	public UserGroupDTO(String name, int id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String groupName() {
		return name;
	}

	@Override
	public int groupId() {
		return id;
	}
}
