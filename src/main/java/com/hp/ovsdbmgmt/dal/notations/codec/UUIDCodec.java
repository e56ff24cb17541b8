/*
 * Converts the UUID notation type to and from its two-element JSON form. The encoder tags the
 * string as "uuid" or "named-uuid" depending on whether it parses as a standard UUID; the decoder
 * hands the whole parsed tree to uuidDecoder.
 */
package com.hp.ovsdbmgmt.dal.notations.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hp.ovsdbmgmt.dal.notations.UUID;

import java.io.IOException;

public class UUIDCodec extends BasicCodec {

    public static class Encoder extends JsonSerializer<UUID> {

        @Override
        public void serialize(UUID uuid, JsonGenerator gen, SerializerProvider sp)
                throws IOException, JsonProcessingException {
            gen.writeStartArray();
            // A well-formed UUID is written as "uuid", anything else as "named-uuid"
            try {
                // java.util.UUID.fromString throws IllegalArgumentException for a string it cannot
                // parse, which selects the named-uuid branch, so "row1" is written as
                // ["named-uuid","row1"].
                validate(uuid);
                gen.writeString("uuid");
            } catch (IllegalArgumentException ex) {
                gen.writeString("named-uuid");
            }
            gen.writeString(uuid.toString());
            gen.writeEndArray();
        }

        private void validate(UUID uuid) {
            java.util.UUID.fromString(uuid.toString());
        }

    }

    public static class Decoder extends JsonDeserializer<UUID> {

        @Override
        public UUID deserialize(JsonParser parser, DeserializationContext ctx) throws IOException,
                JsonProcessingException {
            ObjectCodec codec = parser.getCodec();
            JsonNode node = codec.readTree(parser);
            // The complete tree, not a single token, is handed over, so uuidDecoder works on the
            // whole array node.
            return uuidDecoder(node);
        }
    }
}
