/*
 * Marker interface with no methods, accepted by the listener registration calls.
 */
package com.hp.udlast.user;

public interface ChangeEventListener {

}
