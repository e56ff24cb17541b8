/*
 * Models an OVSDB update request as a table name, where-conditions and a row object, set through a
 * fluent Builder that presets the op type to UPDATE. The constructor adopts the builder's Data
 * holder itself, and Jackson serializes the result with UpdateOpCodec.Encoder.
 */
package com.hp.ovsdbmgmt.dal.operations;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.operations.codec.UpdateOpCodec;

import java.util.List;

@JsonSerialize(using = UpdateOpCodec.Encoder.class)
public class UpdateOperation extends Operation{
	
	private static class Data {
		
		private String tableName;
		private List<Condition> conditionList;
		/**
		 * Any Object is accepted here and passed unchanged into the codec's map under the row key.
		 */
		private Object row;
		
		public Data() {
		
		}
	}
	
	public static class Builder extends Operation.Builder<Builder> {
		
		private Data builderData;
		
		public Builder() {
			super();
			builderData = new Data();
			super.opType(OperationType.UPDATE);
		}
		
		public Builder tableName(String tableName) {
			builderData.tableName = tableName;
			return this;
		}
		
		public Builder conditions(List<Condition> conditions) {
			builderData.conditionList = conditions;
			return this;
		}
		
		public Builder row(Object row) {
			builderData.row = row;
			return this;
		}
		
		public UpdateOperation build() {
			return new UpdateOperation(this);
		}
	}
	
	private Data data;
	
	public UpdateOperation(Builder builder) {
		super(builder);
		data = builder.builderData;
	}
	
	public String tableName() {
		return data.tableName;
	}
	
	public List<Condition> conditions() {
		return data.conditionList;
	}
	
	public Object row() {
		return data.row;
	}
}
