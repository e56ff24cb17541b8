/*
 * Encodes and decodes the OVSDB notations with a plain Jackson ObjectMapper and no server. UUIDs,
 * sets, maps and conditions are checked against their exact JSON strings, and the five operation
 * builders are turned into trees to check which members they write. The decoding cases cover the
 * fallbacks: a bare atom is read as a one-element set, malformed map pairs are skipped, and input
 * of the wrong shape decodes to null.
 */
package com.hp.ovsdbmgmt.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.notations.Function;
import com.hp.ovsdbmgmt.dal.notations.OVSDBMap;
import com.hp.ovsdbmgmt.dal.notations.OVSDBSet;
import com.hp.ovsdbmgmt.dal.notations.UUID;
import com.hp.ovsdbmgmt.dal.operations.DeleteOperation;
import com.hp.ovsdbmgmt.dal.operations.InsertOperation;
import com.hp.ovsdbmgmt.dal.operations.SelectOperation;
import com.hp.ovsdbmgmt.dal.operations.UpdateOperation;
import com.hp.ovsdbmgmt.dal.operations.WaitOperation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Operations and notations encode to OVSDB JSON and decode from it.
 */
public class NotationCodecTest {

    /**
     * A canonical uuid string, which encodes with the "uuid" tag, unlike a plain name such as
     * row_1.
     */
    private static final String ROW_UUID = "36bd5d1a-2c4c-4a39-a9b3-2b4e2d2d4a11";
    private final ObjectMapper om = new ObjectMapper();

    private UUID uuid(String s) {
        return new UUID.Builder().uuid(s).build();
    }

    private Condition condition(String column, Function f, Object value) {
        return new Condition.Builder().column(column).function(f).value(value).build();
    }

    @Test
    public void uuidEncodesAsUuidOrNamedUuidAndDecodesBoth() throws Exception {
        // The tag follows the string's form: the canonical uuid gives "uuid" and the name row_1 on
        // the next line gives "named-uuid".
        assertEquals("[\"uuid\",\"" + ROW_UUID + "\"]", om.writeValueAsString(uuid(ROW_UUID)));
        assertEquals("[\"named-uuid\",\"row_1\"]", om.writeValueAsString(uuid("row_1")));
        assertEquals(ROW_UUID, om.readValue("[\"uuid\",\"" + ROW_UUID + "\"]", UUID.class).uuid());
        assertEquals("row_1", om.readValue("[\"named-uuid\",\"row_1\"]", UUID.class).uuid());
        // A tagged pair with another tag, here "set", decodes to null instead of failing.
        assertNull(om.readValue("[\"set\",[]]", UUID.class));
    }

    @Test
    public void setEncodesWrappedAndDecodesWrappedOrBareAtoms() throws Exception {
        assertEquals("[\"set\",[\"a\"]]", om.writeValueAsString(new OVSDBSet<>(Collections.singleton("a"))));

        // Atoms decode to Java types: integers to Long, reals to Double, then Boolean, String, and
        // a uuid pair to UUID, which is why 1L, not 1, is expected.
        Set<?> atoms = om.readValue("[\"set\",[1,2.5,true,\"x\",[\"uuid\",\"" + ROW_UUID + "\"]]]", OVSDBSet.class)
                .getOvsdbSet();
        assertEquals(5, atoms.size());
        assertTrue(atoms.containsAll(Arrays.asList(1L, 2.5, true, "x", uuid(ROW_UUID))));

        // A bare atom that is not wrapped in ["set",...] decodes as a one-element set, and so does
        // a bare uuid pair.
        assertEquals(Collections.singleton(5L), om.readValue("5", OVSDBSet.class).getOvsdbSet());
        assertEquals(Collections.singleton(uuid(ROW_UUID)),
                om.readValue("[\"uuid\",\"" + ROW_UUID + "\"]", OVSDBSet.class).getOvsdbSet());
        // An untagged array of several values is not a set and gives null.
        assertNull(om.readValue("[1,2,3]", OVSDBSet.class));
    }

    @Test
    public void mapEncodesPairsAndDecodingSkipsMalformedPairs() throws Exception {
        assertEquals("[\"map\",[[\"key\",\"5\"]]]",
                om.writeValueAsString(new OVSDBMap<>(Collections.singletonMap("key", "5"))));

        // Of the four entries only ["a","1"] and ["d",2] are two-element pairs, so ["b"] and "c"
        // are dropped, the map has size 2 and 2 decodes to 2L.
        Map<?, ?> m = om.readValue("[\"map\",[[\"a\",\"1\"],[\"b\"],\"c\",[\"d\",2]]]", OVSDBMap.class).getMap();
        assertEquals(2, m.size());
        assertEquals("1", m.get("a"));
        assertEquals(2L, m.get("d"));

        // Either a set tag or a map tag with no pair list gives null.
        assertNull(om.readValue("[\"set\",[]]", OVSDBMap.class));
        assertNull(om.readValue("[\"map\"]", OVSDBMap.class));
    }

    @Test
    public void conditionsEncodeAsArrays() throws Exception {
        // A condition is the array [column, function code, value], with the value in its own
        // notation.
        assertEquals("[\"_uuid\",\"==\",[\"uuid\",\"" + ROW_UUID + "\"]]",
                om.writeValueAsString(condition("_uuid", Function.EQUALS, uuid(ROW_UUID))));
        assertEquals("[\"options\",\"includes\",[\"map\",[[\"key\",\"5\"]]]]",
                om.writeValueAsString(condition("options", Function.INCLUDES,
                        new OVSDBMap<>(Collections.singletonMap("key", "5")))));
    }

    @Test
    public void selectLeavesOutColumnsWhenThereAreNone() {
        List<Condition> where = Collections.singletonList(condition("name", Function.EQUALS, "br0"));
        JsonNode select = om.valueToTree(new SelectOperation.Builder().tableName("Bridge").conditions(where)
                .columns(Collections.<String>emptyList()).build());
        assertEquals("select", select.get("op").asText());
        assertEquals("Bridge", select.get("table").asText());
        assertEquals("[[\"name\",\"==\",\"br0\"]]", select.get("where").toString());
        // An empty column list is left out entirely, while a non-empty one is written as given.
        assertFalse(select.has("columns"));

        JsonNode withColumns = om.valueToTree(new SelectOperation.Builder().tableName("Bridge")
                .columns(Collections.singletonList("name")).build());
        assertEquals("[\"name\"]", withColumns.get("columns").toString());
    }

    @Test
    public void waitWritesTimeoutOnlyWhenNotNegativeAndUntilAsItsCode() {
        JsonNode wait = om.valueToTree(new WaitOperation.Builder().tableName("Bridge").until(Function.EQUALS)
                .build());
        assertEquals("wait", wait.get("op").asText());
        // With no timeout set the builder writes 0, and until appears as the function's code
        // through its JsonValue getter.
        assertEquals(0, wait.get("timeout").asInt());
        assertEquals("==", wait.get("until").asText());

        // A negative timeout such as -1 drops the member.
        JsonNode noTimeout = om.valueToTree(new WaitOperation.Builder().timeout(-1).until(Function.INCLUDES).build());
        assertFalse(noTimeout.has("timeout"));
        assertEquals("includes", noTimeout.get("until").asText());
    }

    @Test
    public void insertUpdateAndDeleteCarryTheirMembers() {
        // uuid-name labels the inserted row so that other operations in the same transaction can
        // refer to it as named-uuid.
        JsonNode insert = om.valueToTree(new InsertOperation.Builder().tableName("Port")
                .row(Collections.singletonMap("name", "p1")).uuidName("rowp1").build());
        assertEquals("insert", insert.get("op").asText());
        assertEquals("rowp1", insert.get("uuid-name").asText());
        assertEquals("p1", insert.get("row").get("name").asText());

        List<Condition> where = Collections.singletonList(condition("_uuid", Function.EQUALS, uuid(ROW_UUID)));
        JsonNode update = om.valueToTree(new UpdateOperation.Builder().tableName("Bridge").conditions(where)
                .row(Collections.singletonMap("name", "br1")).build());
        assertEquals("update", update.get("op").asText());
        assertEquals("br1", update.get("row").get("name").asText());
        // where[0] is the condition, its element 2 is the ["uuid", s] value and that value's
        // element 1 is the string.
        assertEquals(ROW_UUID, update.get("where").get(0).get(2).get(1).asText());

        JsonNode delete = om.valueToTree(new DeleteOperation.Builder().tableName("Port").conditions(where).build());
        assertEquals("delete", delete.get("op").asText());
        assertEquals("Port", delete.get("table").asText());
    }
}
