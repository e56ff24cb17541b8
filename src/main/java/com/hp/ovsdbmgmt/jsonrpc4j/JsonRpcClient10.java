package com.hp.ovsdbmgmt.jsonrpc4j;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JSON-RPC 1.0 client as OVSDB speaks it: requests and replies carry no "jsonrpc" member, and
 * messages follow each other on the stream with no delimiter.
 */
public class JsonRpcClient10 {

    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * One parser per stream, so bytes it has buffered past one message are kept for the next.
     */
    private InputStream parsedStream;
    private JsonParser parser;

    /**
     * Writes the request {"method":..,"params":..,"id":..} and flushes; the stream stays open.
     */
    public void invoke(String methodName, Object argument, OutputStream ops, String id) throws IOException {
        ObjectNode request = mapper.createObjectNode();
        request.put("method", methodName);
        // The argument is serialized when the request is written, so it may be a JsonNode or an
        // operation object.
        request.putPOJO("params", argument);
        // The id is sent as a string, and the reply echoes it; that is how replies are matched.
        request.put("id", id);
        write(request, ops);
    }

    /**
     * Writes the reply {"id":..,"result":..,"error":..} and flushes; the stream stays open.
     */
    public void writeReply(Object result, Object error, OutputStream ops, String id) throws IOException {
        ObjectNode reply = mapper.createObjectNode();
        reply.put("id", id);
        reply.putPOJO("result", result);
        reply.putPOJO("error", error);
        write(reply, ops);
    }

    /**
     * Reads the next whole message.
     *
     * @throws IOException at end of stream or on a read error
     */
    public JsonNode readResponse(InputStream ips) throws IOException {
        JsonParser p = parser(ips);
        // nextToken moves to the start of the next message, so readTree reads exactly one value. A
        // null token means the stream ended between messages.
        if (p.nextToken() == null) {
            throw new EOFException("Connection closed by the server");
        }
        return mapper.readTree(p);
    }

    /**
     * Reads the next whole message, a notification or a reply.
     *
     * @throws IOException at end of stream or on a read error
     */
    public JsonNode readEvent(InputStream ips) throws IOException {
        // This is the same reader; the caller tells a notification from a reply by its members.
        return readResponse(ips);
    }

    private void write(ObjectNode message, OutputStream ops) throws IOException {
        // No delimiter is written between messages. The flush is needed because the stream stays
        // open.
        ops.write(mapper.writeValueAsBytes(message));
        ops.flush();
    }

    private synchronized JsonParser parser(InputStream ips) throws IOException {
        // Only a different stream replaces the parser. Alternating between streams drops the
        // buffered bytes each time.
        if (parser == null || parsedStream != ips) {
            parsedStream = ips;
            parser = mapper.createParser(ips);
        }
        return parser;
    }
}
