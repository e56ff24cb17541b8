package com.hp.ovsdbmgmt.dal.notations;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Functions used in conditions and in the "until" of a wait operation.
 */
public enum Function {

    /**
     * These codes are written as the function of every condition and as a wait's "until". Changing
     * one changes the JSON.
     */
    EQUALS("=="),
    INCLUDES("includes");

    private String code;

    private Function(String code) {
        this.code = code;
    }

    /**
     * Returns the function as written on the wire; it is also its JSON form.
     */
    @JsonValue
    public String getCode() {
        return code;
    }
}
