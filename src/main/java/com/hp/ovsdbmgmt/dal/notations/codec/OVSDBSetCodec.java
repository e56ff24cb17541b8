/*
 * Converts OVSDBSet to and from the OVSDB set notation. Encoding always writes the long form
 * ["set", [atoms]], even for a single element; decoding also accepts a bare atom as a one-element
 * set, as the format comment below allows.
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
import com.google.common.collect.Sets;
import com.hp.ovsdbmgmt.dal.notations.OVSDBSet;

import java.io.IOException;
import java.util.Set;

public class OVSDBSetCodec extends BasicCodec {
    private static final String SET_NAME = "set";

    public static class Encoder extends JsonSerializer<OVSDBSet<?>> {

        @Override
        public void serialize(OVSDBSet<?> set, JsonGenerator gen, SerializerProvider sp)
                throws IOException, JsonProcessingException {

            gen.writeStartArray();
            gen.writeString(SET_NAME);
            gen.writeStartArray();
            Set<?> s = set.getOvsdbSet();
            for (Object t : s) {
                gen.writeObject(t);
            }
            gen.writeEndArray();
            gen.writeEndArray();
        }
    }

    public static class Decoder extends JsonDeserializer<OVSDBSet<Object>> {

        @Override
        public OVSDBSet<Object> deserialize(JsonParser parser, DeserializationContext ctx)
                throws IOException, JsonProcessingException {
            // The result set is created up front and filled in place by whichever branch runs;
            // because it is a HashSet, duplicate atoms collapse into one.
            Set<Object> ovsSet = Sets.newHashSet();
            OVSDBSet<Object> set = new OVSDBSet<Object>(ovsSet);

            ObjectCodec codec = parser.getCodec();
            JsonNode node = codec.readTree(parser);
            // A non-array node such as "br0" becomes the set {"br0"}; an array of any length other
            // than two gives null.
            if (!node.isArray()) {
                // <atom>
                Object atom = atomDecoder(node);
                ovsSet.add(atom);
                return set;
            } else {
                // Set could be formatted as: <atom> ["set", [<atom>+]
                // ["set", [<atom>*]
                if (node.size() != 2) {
                    // We received array that's not a set
                    return null;
                }
                // We received an array of size=2.
                if (!node.get(0).isTextual() || !SET_NAME.equals(node.get(0).asText())) {
                    // A two-element array not tagged "set", such as the ["uuid", ...] pair the
                    // UUID encoder writes, is taken as a single atom and decoded whole.
                    Object atom = atomDecoder(node);
                    ovsSet.add(atom);
                    return set;
                }

                // OK, should be a set. Switch node to the array of atoms
                for (JsonNode atomNode : node.get(1)) {
                    // ["set",["a","b"]] gives {a, b} and ["set",[]] gives an empty set; each
                    // element passes through atomDecoder.
                    Object atom = atomDecoder(atomNode);
                    ovsSet.add(atom);
                }
                return set;
            }
        }
    }
}
