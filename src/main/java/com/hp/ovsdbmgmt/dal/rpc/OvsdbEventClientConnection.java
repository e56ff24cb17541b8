/*
 * Lets caller threads and one reader thread share a socket. A caller registers a
 * DefaultOvsdbFuture under its request id, writes the request and waits on the future. The
 * IoWorker loop reads every incoming message: it answers echo requests, passes update
 * notifications to the callback and hands replies carrying an id to the waiting future. A caller
 * with no reply within the future's 60-second wait gets a "Timed Out" exception, and a read I/O
 * failure closes the connection and ends the loop.
 */
package com.hp.ovsdbmgmt.dal.rpc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.ovsdbmgmt.dal.messages.RpcMessageType;
import com.hp.ovsdbmgmt.dal.rpc.notifications.UpdateNotification;
import com.hp.util.cache.NotedAgeOutHashMap;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OvsdbEventClientConnection extends OvsdbClientConnection {

    private static Logger logger = LoggerFactory.getLogger(OvsdbEventClientConnection.class);
    /**
     * Passed to the pending-future map as its age-out period: 5 * 60 * 1000 = 300000 ms.
     */
    private static final int FUTURE_AGE_OUT_MS= 5*60*1000;
    protected NotedAgeOutHashMap<String, DefaultOvsdbFuture> pendingFutures = new NotedAgeOutHashMap<String, DefaultOvsdbFuture>(FUTURE_AGE_OUT_MS, true);
    private IoWorker ioWorker = new IoWorker();

    @Override
    protected void startIoWorker() {
        // Reset because a previous close may have left it set, which would end the loop at once.
        stopped = false;
        selectPool.execute(ioWorker);
    }

    @Override
    protected void stopIoWorker() {
        stopped = true;
        // Interrupts the pool thread running ioWorker, so a read blocked on the channel ends.
        if(selectPool != null){
            selectPool.shutdownNow();
        }
    }

    @Override
    protected Object invokeAndReadResp(String methodName, Object argument, String id) throws Exception {
        DefaultOvsdbFuture dof = new DefaultOvsdbFuture(methodName, argument,id);

        logger.info("Method Name : {}, seq id : {}, table Request : {} ", new Object[] {methodName,id,argument});
        // The future is registered before the write, so a reply the worker reads at once still
        // finds it; if the reply is set before await runs, await returns without waiting.
        pendingFutures.put(id, dof);
        writeRpcMsg(methodName,argument,id);
        dof.await();
        Object response = dof.reply();

        logger.info("Method Name : {}, seq id : {}, table Response : {} ", new Object[] {dof.method(),dof.id(),response});
        // A null reply means await used up its 60000 ms wait with no reply set.
        if(response == null) {
            logger.error("RESPONSE NOT RECEIVED for seq ID {} " ,dof.id());
            throw new Exception("Timed Out");

        }
        return response;
    }

    void writeReplyRpcMsg(Object result, Object error, String id) throws Exception  {
        // Shares the lock with writeRpcMsg, so an echo reply written by the worker never
        // interleaves with a caller's request.
        synchronized(this){
            try{
                client.writeReply(result, error, ops, id);
            }catch(IOException e){
                isConnected = false;
                stopped = true;
                throw new IOException(e);
            }catch(Throwable e){
                throw new Exception(e);
            }
        }
    }
    class IoWorker implements Runnable {

        @Override
        public void run() {

            logger.info("Starting Event IoWorker thread...");
            // The loop ends once stopped is set or the connection is marked dead; the else branch
            // also sets stopped.
            while (!stopped) {
                if (isConnected) {
                    JsonNode node = null;
                    try {
                        node = (JsonNode)readEventMsg();
                        if (node != null) {

                            JsonNode methodNode = node.get("method");
                            JsonNode idNode = node.get("id");
                            // A message with a method is a request or notification from the
                            // server; one without a method but with an id is a reply.
                            if (methodNode != null) {
                                String type = methodNode.asText();
                                if (type.equals(RpcMessageType.ECHO.getCode())) {
                                    /* Handle echo */
                                    echoReply();
                                } else {
                                    if (type.equals(RpcMessageType.UPDATE.getCode())) {
                                        logger.debug("Read notification from Ovsdb (entry point) {} ", node);
                                        processNotification(node);
                                    }
                                }
                            } else if (idNode != null) {
                                String seqId = idNode.asText();
                                // Replies whose id is "echo" are dropped without looking up a
                                // future.
                                if (!seqId.equals("echo")) {
                                    processDbOperation(node);
                                }
                            }
                        }

                    } catch (IOException e) {
                        // closeConnection sets stopped, so the loop ends on its next check.
                        logger.error("Exception caught while reading/writing to or from socket, looks like ovsdb-server is down..." + e.toString(), e);
                        isConnected = false;
                        try {
                            closeConnection();
                        } catch (IOException e1) {
                            logger.error("Exception caught while closing socket " + e1.toString(), e1);
                        }
                    } catch (Throwable e) {
                        // Other failures, such as a message that is not a JSON node, are logged,
                        // and the loop pauses one second before reading again so a repeating error
                        // does not spin.
                        logger.error("Exception caught while reading/writing " + e.toString(), e);
                        sleep(1000);
                    }
                } else {
                    stopped = true;
                    break; // Connection closed
                }
            }
        }

        private void echoReply() throws IOException, JsonProcessingException, Exception {
            ObjectMapper om = new ObjectMapper();
            // The echo reply's result is an empty JSON array.
            JsonNode echoNode = om.readTree("[]");
            writeReplyRpcMsg(echoNode, null, RpcMessageType.ECHO.getCode());
        }

        private void processNotification(JsonNode node) {
            if (callback != null) {
                // Notifications run on the reader thread, so a slow callback delays every later
                // reply and notification; with no callback they are dropped.
                callback.update(new UpdateNotification(node));
            }
        }

        private void processDbOperation(JsonNode node) {
            String id = node.get("id").asText();
            // Replies whose id has no pending future are ignored.
            DefaultOvsdbFuture future = pendingFutures.get(id);
            if (future != null) {
                // The reply is set before signalling so the woken caller sees it.
                future.setReply(node);
                future.signalAll();
            }
        }

        private void sleep(long timeInMillis) {
            try {
                Thread.sleep(timeInMillis);
            } catch (InterruptedException e) {

            }
        }

    }

}
