/*
 * Converts OVSDBMap to and from the OVSDB map notation, a two-element array of the literal "map"
 * and an array of key/value pairs. Encoding writes every entry as it is; decoding checks the outer
 * shape, returns null when it does not match, and fills a HashMap from each well-formed pair.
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
import com.google.common.collect.Maps;
import com.hp.ovsdbmgmt.dal.notations.OVSDBMap;

import java.io.IOException;
import java.util.Map;

/*
 * Codec class used to encode and decode OVS map.
 */
public class OVSDBMapCodec extends BasicCodec {
    private static final String MAP_NAME = "map";
    /**
     * Used both as the length of the outer ["map", pairs] array and as the length of each [key,
     * value] pair.
     */
    private static final int MAP_SIZE = 2;

    /*
     * Convert ovs map to json object.
     */
    public static class Encoder extends JsonSerializer<OVSDBMap<?, ?>> {

        @Override
        public void serialize(OVSDBMap<?, ?> ovsMap, JsonGenerator gen, SerializerProvider sp)
                throws IOException, JsonProcessingException {
            gen.writeStartArray();
            gen.writeString(MAP_NAME);
            gen.writeStartArray();
            // A map holding "a" to 1 becomes ["map",[["a",1]]] and an empty map becomes
            // ["map",[]]; keys and values go through writeObject, so nested notation types
            // serialize themselves.
            Map<?, ?> m = ovsMap.getMap();
            for (Map.Entry<?, ?> pair : m.entrySet()) {
                gen.writeStartArray(); // We must have [key, value] pair. Pair is
                                       // an array
                gen.writeObject(pair.getKey());
                gen.writeObject(pair.getValue());
                gen.writeEndArray();
            }
            gen.writeEndArray();
            gen.writeEndArray();
        }
    }

    /*
     * Convert json object that represents ovs map to java.util map.
     */
    public static class Decoder extends JsonDeserializer<OVSDBMap<Object, Object>> {

        @Override
        public OVSDBMap<Object, Object> deserialize(JsonParser parser, DeserializationContext ctx)
                throws IOException, JsonProcessingException {
            /*
             * Map could be formatted as: ["map", [ [<key>, <value>]+]
             */
            ObjectCodec codec = parser.getCodec();
            JsonNode node = codec.readTree(parser);
            // A missing node, a non-array, an array not of length two, or one whose first element
            // is not the text "map" gives null instead of an exception.
            if (node == null || !node.isArray()) {
                return null;
            }
            if (node.size() != MAP_SIZE) {
                return null;
            }
            if (!node.get(0).isTextual() || !MAP_NAME.equals(node.get(0).asText())) {
                return null;
            }
            Map<Object, Object> m = Maps.newHashMap();
            OVSDBMap<Object, Object> ovsMap = new OVSDBMap<Object, Object>(m);
            // Pairs that are not two-element arrays are skipped silently; if the second element is
            // not an array, the loop runs zero times and an empty map is returned.
            for (JsonNode pairNode : node.get(1)) {
                if (!pairNode.isArray() || pairNode.size() != MAP_SIZE) {
                    continue;
                }
                Object key = atomDecoder(pairNode.get(0));
                Object value = atomDecoder(pairNode.get(1));
                // Keys and values both pass through atomDecoder; a repeated key keeps the last
                // value seen.
                m.put(key, value);
            }
            return ovsMap;
        }
    }
}
