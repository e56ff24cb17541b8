/*
 * Models an OVSDB insert request carrying a table name, a row object and a uuid-name, assembled
 * through a fluent Builder whose constructor sets the op type to INSERT before any setter runs.
 * build() passes the builder to the constructor, which adopts the builder's Data holder, and
 * Jackson writes the result through InsertOpCodec.Encoder. getMembers yields the same four entries
 * as a map.
 */
package com.hp.ovsdbmgmt.dal.operations;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.operations.codec.InsertOpCodec;

import java.util.HashMap;
import java.util.Map;

@JsonSerialize(using = InsertOpCodec.Encoder.class)
public class InsertOperation extends Operation{
    
private static class Data {
        
        private String tableName;
        /**
         * Held as a plain Object and stored by row() without any check, so its shape is left to
         * the caller and to the JSON serializer.
         */
        private Object row;
        private String uuidName;
        
        public Data() {
        
        }
    }
    
    public static class Builder extends Operation.Builder<Builder> {
        
        private Data builderData;
        
        public Builder() {
            super();
            builderData = new Data();
            super.opType(OperationType.INSERT);
        }
        
        public Builder tableName(String tableName) {
            builderData.tableName = tableName;
            return this;
        }
        
        public Builder row(Object row) {
            builderData.row = row;
            return this;
        }
        
        public Builder uuidName(String uuidName) {
            builderData.uuidName = uuidName;
            return this;
        }
        
        public InsertOperation build() {
            return new InsertOperation(this);
        }
    }
    
    private Data data;
    
    public InsertOperation(Builder builder) {
        super(builder);
        // Shares the builder's Data rather than copying it, so later setter calls on that builder
        // show up here too.
        data = builder.builderData;
    }
    
    public String tableName() {
        return data.tableName;
    }
    
    public Object row() {
        return data.row;
    }
    
    public String uuidName() {
        return data.uuidName;
    }
    
    /**
     * 
     * @deprecated publicly marking the getMembers deprecated, but not using it internally in the package
     */
    @Deprecated()
    public Map<String, Object> getMembers() {
        Map<String,Object> members = new HashMap<String,Object>();
        
        members.put(OperationParams.OP.getCode(), opType().getCode());
        members.put(OperationParams.TABLE.getCode(), tableName());
        members.put(OperationParams.ROW.getCode(), row());
        members.put(OperationParams.UUID_NAME.getCode(), uuidName());
        
        return members;
    }
}
