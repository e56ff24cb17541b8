/*
 * Serializes a DeleteOperation into a JSON object with op, table and where members by collecting
 * them in a HashMap and handing the map to the generator.
 */
package com.hp.ovsdbmgmt.dal.operations.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hp.ovsdbmgmt.dal.operations.DeleteOperation;
import com.hp.ovsdbmgmt.dal.operations.OperationParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DeleteOpCodec {

	
	public static class Encoder extends JsonSerializer<DeleteOperation> {

		@Override
		public void serialize(DeleteOperation deleteOp, JsonGenerator generator, SerializerProvider provider)
				throws IOException, JsonProcessingException {
			
			Map<String, Object> members = new HashMap<String,Object>();
		     
		     members.put(OperationParams.OP.getCode(), deleteOp.opType().getCode());
		     members.put(OperationParams.TABLE.getCode(), deleteOp.tableName());
		     members.put(OperationParams.WHERE.getCode(), deleteOp.conditions());
		     
		     // Delegates to the generator's codec, so nested values such as the condition list go
		     // through whatever serializers Jackson finds for them; member order follows HashMap
		     // iteration, not the put order.
		     generator.writeObject(members);
		}
		
	}
}
