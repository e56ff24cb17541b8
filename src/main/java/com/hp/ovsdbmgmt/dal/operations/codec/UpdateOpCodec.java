/*
 * Serializes an UpdateOperation as a JSON object with op, table, where and row members, collected
 * in a HashMap and written through the generator in one call.
 */
package com.hp.ovsdbmgmt.dal.operations.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hp.ovsdbmgmt.dal.operations.OperationParams;
import com.hp.ovsdbmgmt.dal.operations.UpdateOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpdateOpCodec {

	
	public static class Encoder extends JsonSerializer<UpdateOperation> {

		@Override
		public void serialize(UpdateOperation op, JsonGenerator generator, SerializerProvider provider)
				throws IOException, JsonProcessingException {
			
			Map<String, Object> members = new HashMap<String,Object>();
		     
		     members.put(OperationParams.OP.getCode(), op.opType().getCode());
		     members.put(OperationParams.TABLE.getCode(), op.tableName());
		     // Both where and row are put unconditionally, so a field never set reaches the map as
		     // a null value.
		     members.put(OperationParams.WHERE.getCode(), op.conditions());
		     members.put(OperationParams.ROW.getCode(), op.row());
		     
		     // Key order in the output follows HashMap iteration.
		     generator.writeObject(members);
		}
	}
}
