/*
 * Models an OVSDB select request from a table name, where-conditions and an optional column list,
 * assembled by a fluent Builder that presets the op type to SELECT. build() hands the builder's
 * Data holder to the new operation, which keeps that same object, and Jackson writes it via
 * SelectOpCodec.Encoder.
 */
package com.hp.ovsdbmgmt.dal.operations;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.operations.codec.SelectOpCodec;

import java.util.List;

@JsonSerialize(using = SelectOpCodec.Encoder.class)
public class SelectOperation extends Operation{

	private static class Data {
		
		private String tableName;
		private List<Condition> conditions;
		/**
		 * Null or empty means no column list, and SelectOpCodec then leaves the columns member out
		 * entirely.
		 */
		private List<String> columns;
		
		public Data() {
		
		}
	}
	
	public static class Builder extends Operation.Builder<Builder> {
		
		private Data builderData;
		
		public Builder() {
			super();
			builderData = new Data();
			super.opType(OperationType.SELECT);
		}
		
		public Builder tableName(String tableName) {
			builderData.tableName = tableName;
			return this;
		}
		
		public Builder conditions(List<Condition> conditions) {
			builderData.conditions = conditions;
			return this;
		}
		
		public Builder columns(List<String> columns) {
			builderData.columns = columns;
			return this;
		}
		
		public SelectOperation build() {
			return new SelectOperation(this);
		}
	}
	
	private Data data;
	
	public SelectOperation(Builder builder) {
		super(builder);
		data = builder.builderData;
	}
	
	public String tableName() {
		return data.tableName;
	}
	
	public List<Condition> conditions() {
		return data.conditions;
	}
	
	public List<String> columns() {
		return data.columns;
	}
}
