package com.hp.ovsdbmgmt.dal.notations;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.notations.codec.UUIDCodec;

/**
 * This class represents OVSDB UUID to identify records. As per RFC:
 *
 * Represents a reference to another row in this table or another table in this
 * DB. Refer to external documentation for details of the format of a UUID.
 *
 * A UUID is represented as a row of the form [uuid,string] that uniquely
 * identifies a row in a given table within the scope of a single OVSDB database
 * (either by referencing it during the same transaction or by having been
 * communicated by the server to the client in a previous transaction). This
 * syntax is referred to as a named-uuid rather than just uuid because it allows
 * forward references within a single transaction request that get resolved into
 * an actual uuid when the transaction is committed, as described under "The
 * Transaction Itself," above.
 * 
 * That is, a named-uuid in a given context is replaced by a uuid if such a uuid
 * exists in that context. If no such uuid exists, then the named-uuid is left
 * as-is.
 *
 */
@JsonSerialize(using=UUIDCodec.Encoder.class)
@JsonDeserialize(using=UUIDCodec.Decoder.class)
public class UUID {
    private static class Data {
        private String uuid;

        public Data() {
        }

    }

    private Data data;

    /**
     * UUID builder.
     */
    public static class Builder {
        /**
         * build passes this Data itself, so calling uuid after build changes UUIDs already built.
         */
        private Data builderData = new Data();

        public Builder uuid(String uuid) {
            builderData.uuid = uuid;
            return this;
        }

        public UUID build() {
            return new UUID(this);
        }
    }

    public UUID(Builder builder) {
        data = builder.builderData;
    }

    public String uuid() {
        return data.uuid;
    }

    @Override
    public String toString() {
        return data.uuid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UUID other = (UUID) obj;
        // Throws NullPointerException if this UUID has no value set, while hashCode allows null.
        if (!data.uuid.equals(other.data.uuid)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null value hashes to 31, a fixed result that ignores the missing string.
        result = prime * result + ((data.uuid == null) ? 0 : data.uuid.hashCode());
        return result;
    }
}
