package com.hp.ovsdbmgmt.dal.notations;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.notations.codec.OVSDBMapCodec;

import java.util.Map;

/**
 * This class represents OVSDB map object.
 * //TODO make it immutable
 */
@JsonSerialize(using=OVSDBMapCodec.Encoder.class)
@JsonDeserialize(using=OVSDBMapCodec.Decoder.class)
public class OVSDBMap<K,V> {

    private Map<K, V> dataMap;

    /**
     * Constructor.
     * @param m map in java
     */
    public OVSDBMap(Map<K,V> m) {
        // The map is stored by reference, so changes made by the caller show up here and in the
        // encoded output.
        this.dataMap = m;
    }

    /**
     * Returns map representing this ovs map
     * @return ovs map
     */
    public Map<K,V> getMap() {
        return this.dataMap;
    }
}
