/*
 * Read-only view of a directory group: its name and numeric id.
 */
package com.hp.udlast.user;

public interface UserGroup {
       public String groupName();
       public int groupId();
}
