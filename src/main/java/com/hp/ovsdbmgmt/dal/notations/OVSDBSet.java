/*
 * Wraps a Java set so that Jackson writes and reads it through OVSDBSetCodec in the OVSDB ["set",
 * [...]] notation; the set is held by reference and can be swapped through setOvsdbSet.
 */
package com.hp.ovsdbmgmt.dal.notations;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.notations.codec.OVSDBSetCodec;

import java.util.Set;

/**
 * This class represents OVSDB set object.
 *
 */
@JsonSerialize(using=OVSDBSetCodec.Encoder.class)
@JsonDeserialize(using=OVSDBSetCodec.Decoder.class)
public class OVSDBSet<T> {

    private Set<T> ovsSet;

    public OVSDBSet(Set<T> ovsSet) {
        setOvsdbSet(ovsSet);
    }

    public Set<T> getOvsdbSet() {
        return ovsSet;
    }

    public void setOvsdbSet(Set<T> ovsSet) {
        this.ovsSet = ovsSet;
    }

}
