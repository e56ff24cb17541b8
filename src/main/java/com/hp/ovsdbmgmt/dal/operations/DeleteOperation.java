/*
 * Models an OVSDB delete request built through a fluent Builder: the Builder's constructor fixes
 * the op type to DELETE in the parent builder, the setters fill a private Data holder, and build()
 * hands the builder to the constructor, which adopts that holder. Jackson writes instances through
 * DeleteOpCodec.Encoder as op, table and where members, and getMembers builds the same three
 * entries as a map.
 */
package com.hp.ovsdbmgmt.dal.operations;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.operations.codec.DeleteOpCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonSerialize(using = DeleteOpCodec.Encoder.class)
public class DeleteOperation extends Operation{
    
private static class Data {
        
        private String tableName;
        private List<Condition> conditionList;
        
        public Data() {
        
        }
    }
    
    public static class Builder extends Operation.Builder<Builder> {
        
        private Data builderData;
        
        public Builder() {
            super();
            builderData = new Data();
            // Runs after super() has created the parent Data, so DELETE lands where Operation's
            // constructor later reads it.
            super.opType(OperationType.DELETE);
        }
        
        public Builder tableName(String tableName) {
            builderData.tableName = tableName;
            return this;
        }
        
        public Builder conditions(List<Condition> conditions) {
            builderData.conditionList = conditions;
            return this;
        }
        
        public DeleteOperation build() {
            return new DeleteOperation(this);
        }
    }
    
    private Data data;
    
    public DeleteOperation(Builder builder) {
        super(builder);
        // Keeps the builder's own Data, not a copy, so setters called on the same builder after
        // build() also change this operation.
        data = builder.builderData;
    }
    
    public String tableName() {
        return data.tableName;
    }
    
    public List<Condition> conditions() {
        return data.conditionList;
    }
    
    /**
     * 
     * @deprecated publicly marking the getMembers deprecated, but not using it internally in the package
     * 
     */
    @Deprecated()
    public Map<String, Object> getMembers() {
        Map<String,Object> members = new HashMap<String,Object>();
        
        members.put(OperationParams.OP.getCode(), opType().getCode());
        members.put(OperationParams.TABLE.getCode(), tableName());
        members.put(OperationParams.WHERE.getCode(), conditions());
        
        return members;
    }
}
