/*
 * Runs each request on the calling thread: the request is written and its reply read from the same
 * stream under one lock, with no reader thread. A timer checks every four seconds and, if no
 * caller request was made in the last four seconds, sends an echo through the same locked path,
 * using a class-wide counter as the id. Echo failures are counted, and a successful echo or a new
 * request resets the count. Once five failures have built up, the next tick closes the connection,
 * as an I/O failure during an echo also does.
 */
package com.hp.ovsdbmgmt.dal.rpc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.ovsdbmgmt.dal.messages.RpcMessageType;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OvsdbTransactClientConnection extends OvsdbClientConnection {

    private static Logger logger = LoggerFactory.getLogger(OvsdbTransactClientConnection.class);
    /**
     * Static, so echo ids are numbered across all connection instances.
     */
    private static int echoCounter = 1;
    private Timer echoTimer;
    private long lastMessageAt;
    private int echoAttempts=0;
    static class EchoConfig {
        /**
         * Every 4000 ms the timer checks for idleness; after 5 counted echo failures the
         * connection is closed.
         */
        int idleCheckMs = 4*1000;
        int maxEchoAttempts = 5;
    }
    private static final EchoConfig ECHO_CONFIG = new EchoConfig();

    @Override
    protected void startIoWorker() {
        stopped = false;
        echoTimer = new Timer("Trans-IO-Timer");
        // The first run comes after 4 s, then every 4 s, on the timer's own thread.
        echoTimer.schedule(new IoWorker(), ECHO_CONFIG.idleCheckMs, ECHO_CONFIG.idleCheckMs);
    }

    @Override
    protected void stopIoWorker() {
        stopped = true;
        if(echoTimer != null){
            // A cancelled Timer cannot be reused, so startIoWorker creates a new one each time.
            echoTimer.cancel();
            echoTimer = null;
        }
    }

    @Override
    protected Object invokeAndReadResp(String methodName,Object argument, String id) throws Exception {
        // A caller request counts as activity: the idle clock restarts and earlier echo failures
        // are forgotten.
        lastMessageAt = System.currentTimeMillis();
        echoAttempts=0;
        return  SendConfirmedOvsMsg(methodName,argument,id,false);
    }

    /**
     * Synchronized on the instance, so a timer echo and a caller request never interleave their
     * write and read on the stream.
     */
    private synchronized Object SendConfirmedOvsMsg(String methodName,Object argument, String id, boolean bEchoMsg) throws IOException, Exception {
        Object response = null;

        if(bEchoMsg == false) {
            logger.debug("Method Name : {}, seq id : {}, table Request : {} ", new Object[] {methodName,id,argument});
        }

        try {
            client.invoke(methodName, argument, ops, id);
        } catch (IOException e) {
            // A write failure also sets stopped; a read failure below only marks the connection
            // dead.
            isConnected = false;
            stopped= true;
            throw new IOException(e);
        }  catch (Throwable e) {
            throw new Exception(e);
        }

        try {
            // If the first message read is an echo request from the server, it is skipped and the
            // following message is taken as the reply; only one such message is skipped.
            response = client.readResponse(ips);

            if(response != null) {

                JsonNode node = (JsonNode)response;
                JsonNode methodNode = node.get("method");

                if(methodNode != null ) {
                    String type = methodNode.asText();

                    /* Handle echo */
                    if (type.equals(RpcMessageType.ECHO.getCode())) {
                        //Echo message received so far, read next message
                        response = client.readResponse(ips);
                    }
                }
            }
        } catch (IOException e) {
            isConnected = false;
            throw new IOException(e);
        }  catch (Throwable e) {
            throw new Exception(e);
        }

        if(bEchoMsg == false) {
            logger.debug("Method Name : {}, seq id : {}, table Response : {} " , new Object[] {methodName,id,response});
        }
        return response;
     }

    class IoWorker extends TimerTask {

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Example: a request at 10.0 s makes the tick at 12 s skip (2000 ms idle) and the tick
            // at 16 s send an echo (6000 ms idle). Echoes do not update lastMessageAt, so a quiet
            // connection gets an echo on every tick.
            if (now - lastMessageAt < ECHO_CONFIG.idleCheckMs) {
               // Not idle, nothing to do
               return;
            }

            try {
                // An equality test, so the close happens on the tick after the fifth counted
                // failure.
                if (ECHO_CONFIG.maxEchoAttempts == echoAttempts){

                    logger.error("MAX ECHO ATTEMPTS ARE SEND, NO RESPONSE FROM OVSDB-SERVER" );
                    try {
                        closeConnection();
                    } catch (IOException e1) {
                        logger.error("Exception caught while closing socket " + e1.toString(), e1);
                    }
                }

                //Build an echo message
                String method = RpcMessageType.ECHO.getCode();
                ObjectMapper om = new ObjectMapper();
                JsonNode echoNode = om.readTree("[]");
                // Resets the id to 1 when the counter overflows to a negative value; the lock
                // keeps ids unique across the connections' timers.
                String id;
                synchronized (OvsdbTransactClientConnection.class) {
                    if (echoCounter <= 0)
                        echoCounter = 1;

                    id = Integer.toString(echoCounter++);
                }

                // Blocks the timer thread until the echo reply, or another message, is read.
                JsonNode respNode = (JsonNode)SendConfirmedOvsMsg(method,echoNode,id,true);

                if(respNode == null) {
                   echoAttempts++;
                } else {
                   echoAttempts = 0;
                }
            } catch (IOException e) {
                logger.error("Exception caught while reading/writing to or from socket, looks like ovsdb-server is down..." + e.toString(), e);
                isConnected = false;
                try {
                    closeConnection();
                } catch (IOException e1) {
                    logger.error("Exception caught while closing socket " + e1.toString(), e1);
                }
            } catch (Throwable e) {
                // Failures other than I/O also count as failed echoes.
                echoAttempts++;
                logger.error("Exception caught while reading/writing " + e.toString(), e);
            }
        }
    }
}
