/*
 * Serializes an InsertOperation as a JSON object with op, table, row and uuid-name members,
 * gathered in a HashMap and written in one writeObject call.
 */
package com.hp.ovsdbmgmt.dal.operations.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hp.ovsdbmgmt.dal.operations.InsertOperation;
import com.hp.ovsdbmgmt.dal.operations.OperationParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InsertOpCodec {

	
	public static class Encoder extends JsonSerializer<InsertOperation> {

		@Override
		public void serialize(InsertOperation insert, JsonGenerator generator, SerializerProvider provider)
				throws IOException, JsonProcessingException {
			
			Map<String, Object> members = new HashMap<String,Object>();
		     
		     members.put(OperationParams.OP.getCode(), insert.opType().getCode());
		     members.put(OperationParams.TABLE.getCode(), insert.tableName());
		     members.put(OperationParams.ROW.getCode(), insert.row());
		     // Put even when no uuid-name was set, so in that case the map holds the key with a
		     // null value.
		     members.put(OperationParams.UUID_NAME.getCode(), insert.uuidName());
		     
		     // Member order in the output follows HashMap iteration rather than these put calls.
		     generator.writeObject(members);
		}
		
	}
}
