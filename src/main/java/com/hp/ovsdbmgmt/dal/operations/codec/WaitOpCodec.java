/*
 * Serializes a WaitOperation as a JSON object with op, timeout, table, where, columns, until and
 * rows members, collected in a HashMap and written in one call.
 */
package com.hp.ovsdbmgmt.dal.operations.codec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.hp.ovsdbmgmt.dal.operations.OperationParams;
import com.hp.ovsdbmgmt.dal.operations.WaitOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WaitOpCodec {

	public static class Encoder extends JsonSerializer<WaitOperation> {

		@Override
		public void serialize(WaitOperation op, JsonGenerator generator, SerializerProvider provider)
				throws IOException, JsonProcessingException {

			Map<String, Object> members = new HashMap<String, Object>();

			members.put(OperationParams.OP.getCode(), op.opType().getCode());

			/*
			 * The timeout is only written when it is zero or greater.
			 */
			if (op.timeout() >= 0) {
				// Since an unset timeout is 0, it is still written as 0; only an explicit negative
				// such as timeout(-1) drops the member.
				members.put(OperationParams.TIMEOUT.getCode(), op.timeout());
			}
			
			// Table and every later member are put unconditionally, so an unset one appears in the
			// map with a null value.
			members.put(OperationParams.TABLE.getCode(), op.tableName());
			members.put(OperationParams.WHERE.getCode(), op.conditions());
			members.put(OperationParams.COLUMNS.getCode(), op.columns());
			members.put(OperationParams.UNTIL.getCode(), op.until());
			members.put(OperationParams.ROWS.getCode(), op.rows());
			generator.writeObject(members);
		}

	}
}
