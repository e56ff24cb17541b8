/*
 * Writes a Condition as a three-element JSON array of column name, function code and value, the
 * form a transact condition takes; only an encoder is provided, so conditions are never read back.
 */
package com.hp.ovsdbmgmt.dal.notations.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hp.ovsdbmgmt.dal.notations.Condition;

import java.io.IOException;

/**
 * Codec class used to encode and decode ovs condition.
 */
public class ConditionCodec {

    /**
     * Encodes ovs condition to json format.
     */
    public static class Encoder extends JsonSerializer<Condition> {

        @Override
        public void serialize(Condition value, JsonGenerator gen, SerializerProvider sp)
                throws IOException, JsonProcessingException {
            gen.writeStartArray();
            gen.writeString(value.column());
            gen.writeString(value.function().getCode());
            // writeObject lets the value's own serializer run, so an OVSDBSet or UUID value
            // becomes its nested notation array inside the condition.
            gen.writeObject(value.value());
            gen.writeEndArray();
        }
    }

}
