/*
 * Serializes a SelectOperation as a JSON object with op, table and where members, adding columns
 * only when a non-empty column list was set.
 */
package com.hp.ovsdbmgmt.dal.operations.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hp.ovsdbmgmt.dal.operations.OperationParams;
import com.hp.ovsdbmgmt.dal.operations.SelectOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SelectOpCodec {

	
	public static class Encoder extends JsonSerializer<SelectOperation> {

		@Override
		public void serialize(SelectOperation selectOp, JsonGenerator generator, SerializerProvider provider)
				throws IOException, JsonProcessingException {

			Map<String, Object> members = new HashMap<String, Object>();

			members.put(OperationParams.OP.getCode(), selectOp.opType().getCode());
			members.put(OperationParams.TABLE.getCode(), selectOp.tableName());
			// Unlike columns, where is always put, holding null when no conditions were given.
			members.put(OperationParams.WHERE.getCode(), selectOp.conditions());
			// Guards the size() call against null: a null or empty list gives 0 and is skipped,
			// while ["name"] gives 1 and is written.
			int colSize = selectOp.columns() == null ? 0 : selectOp.columns().size();
			if (colSize > 0) {

				members.put(OperationParams.COLUMNS.getCode(), selectOp.columns());
			}

			generator.writeObject(members);
		}
	}
}
