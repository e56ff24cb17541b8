/*
 * Models an OVSDB wait request with a timeout, table, where-conditions, column list, until
 * function and a rows list, built through a fluent Builder that presets the op type to WAIT.
 * build() hands the builder's Data holder to the constructor, which keeps the same object, and
 * Jackson writes the result through WaitOpCodec.Encoder.
 */
package com.hp.ovsdbmgmt.dal.operations;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.notations.Condition;
import com.hp.ovsdbmgmt.dal.notations.Function;
import com.hp.ovsdbmgmt.dal.operations.codec.WaitOpCodec;

import java.util.List;

/*******************************************************************************
 * Wait operation support
 * 
 */

@JsonSerialize(using = WaitOpCodec.Encoder.class)
public class WaitOperation extends Operation{

	private static class Data {
        
        /**
         * A primitive int, so it defaults to 0 when the builder's timeout() is never called;
         * WaitOpCodec omits it only for negative values.
         */
        private int timeout;
        private String tableName;
        /**
         * Filled by the builder's conditions() setter and returned by conditions().
         */
        private List<Condition> where;
        private List<String> columns;
        private Function until;
        /**
         * Held as untyped objects and passed unchanged into the codec's rows member.
         */
        private List<Object> rows;
        
        public Data() {
        
        }
    }
	
	public static class Builder extends Operation.Builder<Builder> {
		
		private Data builderData;
		
		public Builder() {
			super();
			builderData = new Data();
			super.opType(OperationType.WAIT);
		}
		
		public Builder timeout(int timeout) {
			builderData.timeout = timeout;
			return this;
		}
		
		public Builder tableName(String tableName) {
			builderData.tableName = tableName;
			return this;
		}
		
		public Builder conditions(List<Condition> conditions) {
			builderData.where = conditions;
			return this;
		}
		
		public Builder columns(List<String> columns) {
			builderData.columns = columns;
			return this;
		}
		
		public Builder until(Function until) {
			builderData.until = until;
			return this;
		}
		
		public Builder rows(List<Object> rows) {
			builderData.rows = rows;
			return this;
		}
		
		public WaitOperation build() {
			return new WaitOperation(this);
		}
	}
	
	private Data data;
	
	public WaitOperation(Builder builder) {
		super(builder);
		data = builder.builderData;
	}
	
	public int timeout() {
		return data.timeout;
	}
	
	public String tableName() {
		return data.tableName;
	}
	
	public List<Condition> conditions() {
		return data.where;
	}
	
	public List<String> columns() {
		return data.columns;
	}
	
	public Function until() {
		return data.until;
	}
	
	public List<Object> rows() {
		return data.rows;
	}
}
