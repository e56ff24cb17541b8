package com.hp.ovsdbmgmt.dal.notations.codec;

import com.fasterxml.jackson.databind.JsonNode;
import com.hp.ovsdbmgmt.dal.notations.UUID;

/**
 * Base of the notation codecs: decodes OVSDB atoms.
 */
public class BasicCodec {

    /**
     * Decodes an atom: ["uuid",s] and ["named-uuid",s] give a UUID, strings, integers, reals and
     * booleans their Java values; anything else is returned as the node itself.
     */
    protected static Object atomDecoder(JsonNode node) {
        // Arrays other than a uuid pair, such as sets and maps, come back as the raw node for the
        // caller to decode.
        if (node.isArray()) {
            UUID uuid = uuidDecoder(node);
            return uuid != null ? uuid : node;
        }
        if (node.isTextual()) {
            return node.asText();
        }
        if (node.isIntegralNumber()) {
            // Every integral number becomes a Long, so 5 decodes as 5L and compares unequal to
            // Integer 5.
            return node.asLong();
        }
        if (node.isFloatingPointNumber()) {
            return node.asDouble();
        }
        if (node.isBoolean()) {
            return node.asBoolean();
        }
        return node;
    }

    /**
     * Decodes ["uuid",s] or ["named-uuid",s] to a UUID; anything else gives null.
     */
    protected static UUID uuidDecoder(JsonNode node) {
        // Shape and type are checked before get(1), so a malformed array gives null instead of an
        // exception.
        if (node == null || !node.isArray() || node.size() != 2 || !node.get(1).isTextual()) {
            return null;
        }
        String tag = node.get(0).asText();
        if (!"uuid".equals(tag) && !"named-uuid".equals(tag)) {
            return null;
        }
        // The tag is not kept: "uuid" and "named-uuid" give the same kind of UUID.
        return new UUID.Builder().uuid(node.get(1).asText()).build();
    }
}
