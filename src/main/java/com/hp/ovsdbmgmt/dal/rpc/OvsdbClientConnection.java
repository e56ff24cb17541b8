/*
 * Opens a plain TCP or TLS socket to the OVSDB server, wraps its streams with a JSON-RPC 1.0
 * client, and leaves subclasses to decide how replies are awaited. openConnection creates a
 * single-thread pool; init then connects, fetches the streams, sends any monitor requests
 * synchronously and finally starts the subclass's background worker. The volatile flags
 * isConnected and stopped are shared with that worker: write failures clear both, while read
 * failures clear only isConnected. closeConnection stops the worker, then closes the channel, the
 * socket and the pool.
 */
package com.hp.ovsdbmgmt.dal.rpc;

import com.fasterxml.jackson.databind.JsonNode;
import com.hp.nbio.SecureContextFactory;
import com.hp.ovsdbmgmt.dal.messages.RpcMessageType;
import com.hp.ovsdbmgmt.dal.rpc.notifications.OvsdbNotificationCallback;
import com.hp.ovsdbmgmt.jsonrpc4j.JsonRpcClient10;
import com.hp.util.NamedThreadFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ovsdb client connection management.
 *
 */
public abstract class OvsdbClientConnection {

    private static Logger logger = LoggerFactory.getLogger(OvsdbClientConnection.class);
    JsonRpcClient10 client;
    InputStream ips = null;
    OutputStream ops = null;
    Socket socket;

    /**
     * Volatile because worker threads poll it; it becomes true only once both socket streams are
     * obtained.
     */
    volatile boolean isConnected = false;
    /**
     * Tells the subclass worker to stop; it is set by close and by write failures.
     */
    volatile boolean stopped = false;

    protected ExecutorService selectPool;
    private SocketChannel channel;
    protected OvsdbNotificationCallback callback;


    /**
     * Default OVSDB client api implementation
     */
    public OvsdbClientConnection(){
        client = new JsonRpcClient10();
    }

    public void openConnection(ConnectionParams params) throws IOException {
        logger.info("Opening transaction connection...");
        selectPool = Executors.newSingleThreadExecutor(new NamedThreadFactory("Trans-IO"));
        init(params, null);
    }

    public void openConnection(ConnectionParams params, Map<String,Object> monitorTables, OvsdbNotificationCallback callback) throws IOException {
        logger.info("Opening notifications connection...");
        selectPool = Executors.newSingleThreadExecutor(new NamedThreadFactory("Evt-IO"));
        // The callback is stored before init, because init starts the worker, which may deliver
        // notifications straight away.
        this.callback = callback;
        init(params, monitorTables);
    }

    private void init(ConnectionParams params, Map<String,Object> monitorTables) throws IOException, UnknownHostException, SocketException {
            if(params.type() == ConnectionType.TLS) {
                initTlsConnection(params); // initialize the secure connection
            }
            else {
                initTcpConnection(params); // initialize the plain connection
            }
            ops = socket.getOutputStream();
            ips = socket.getInputStream();
            // If either stream is missing, the connection stays marked dead and no worker is
            // started.
            if(ops != null && ips != null){
                isConnected = true;
                // Monitor requests are sent one by one before the worker starts, so each reply is
                // read directly from the stream by invokeAndReadResponse and is not consumed by
                // the worker.
                if(monitorTables!=null) {
                    for(Map.Entry<String,Object> entry: monitorTables.entrySet()) {
                        String key =entry.getKey();
                        JsonNode node = (JsonNode)entry.getValue();
                        if(key != null && node!= null){
                            registerTable(node,key);
                        }
                    }
                }
                startIoWorker();
            }
    }

    private void registerTable(JsonNode node,String id) throws IOException {
        try {
                logger.debug("Monitor - {} table Request {}" ,  node.get(1), node);
                Object resp = invokeAndReadResponse(RpcMessageType.MONITOR.getCode(),node, id);
                logger.info("Monitor - {} Table Response:{}" , node.get(1), resp);

        } catch (IOException e) {
            logger.error("IOException thrown - Monitor", e);
            throw e;
        } catch (Exception e) {
            logger.error("Exception thrown - Monitor", e);
        }
    }

    private void initTcpConnection(ConnectionParams params) throws IOException, SocketException {
        logger.info("initializing plain (TCP) connection...");
        SocketAddress sa = new InetSocketAddress(params.ipAddress().toString(), params.port());
        channel  = SocketChannel.open();

        // The channel is in blocking mode, so connect returns only once the connection is made or
        // fails.
        boolean status = channel.connect(sa);
        logger.info("channel connect ? : {} ",status);

        socket = channel.socket();
        // A timeout of zero makes reads block until data arrives.
        socket.setSoTimeout(0);
    }

    private void initTlsConnection(ConnectionParams params) throws IOException, UnknownHostException {
        logger.info("initializing secure (SSL) connection...");
        SecureContextFactory factory = new SecureContextFactory(params.securityContext());

        if (factory.hasErrors()) {
            String details = "";
            Iterator<Exception> iterator = factory.getErrors().iterator();
            // Only the first error's message is put into the thrown IOException.
            if (iterator.hasNext()) {
                Exception e = iterator.next();
                details += e.getMessage();
            }
            throw new IOException(details);
        }

        SSLContext sslContext = factory.secureContext();
        SSLEngine engine = sslContext.createSSLEngine();
        engine.setUseClientMode(true);

        // The factory connects here; the handshake runs on the first read or write, so the
        // endpoint identification set just below still applies.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(params.ipAddress().toString(), params.port());
        // The server's certificate must name the address connected to.
        SSLParameters sslParams = sslSocket.getSSLParameters();
        sslParams.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParams);
        socket = sslSocket;

    }


    public void closeConnection() throws IOException {
        logger.info("Closing transaction connection...");
        // The flags are cleared before the worker is stopped, so a running worker loop ends
        // instead of reading again.
        isConnected = false;
        stopped = true;
        stopIoWorker();

        // A TCP connection has both a channel and its socket; a TLS connection has only the
        // socket.
        if(channel != null){
            channel.close();
        }
        if(socket != null){
            socket.close();
        }

        if(selectPool != null){
            selectPool.shutdown();
            selectPool = null;
        }
    }

    /**
     * Writes a request, then reads the next message from the stream as its reply, all on the
     * calling thread; this relies on no worker reading the same stream at that time. A read I/O
     * failure marks the connection dead and is rethrown wrapped; any other failure is wrapped in
     * an Exception.
     */
    protected Object invokeAndReadResponse(String methodName,Object argument, String id) throws Exception {
        logger.debug("Method Name : {}, seq id : {}, table Request : {} ", new Object[] {methodName,id,argument});
        Object response = null;
        writeRpcMsg(methodName, argument, id);
        try {
            response = readRpcMsg();
        } catch (IOException e) {
            isConnected = false;
            throw new IOException(e);
        }  catch (Throwable e) {
            throw new Exception(e);
        }
        logger.debug("Method Name : {}, seq id : {}, table Response : {} " , new Object[] {methodName,id,response});
        return response;
    }

    protected abstract Object invokeAndReadResp(String methodName,Object argument, String id) throws Exception;
    protected abstract void startIoWorker();
    protected abstract void stopIoWorker();


    // Functions in charge of sending/receiving Ovsdb messages on the socket

    Object readRpcMsg() throws Throwable {
        return client.readResponse(ips);
    }

    Object readEventMsg() throws Throwable {
        return client.readEvent(ips);
    }

    void writeRpcMsg(String methodName,Object argument, String id) throws Exception {
        // Locking on this connection keeps a request from interleaving with a reply written by the
        // event worker, which takes the same lock.
        synchronized(this){
            try{
                client.invoke(methodName, argument, ops, id);
            }catch(IOException e){
                isConnected = false;
                stopped = true;
                throw new IOException(e);
            }catch(Throwable e){
                throw new Exception(e);
            }
        }
    }

    public boolean isTransConnAlive() {
        // Reports the flag only; it turns false after close or an I/O failure, not from probing
        // the socket.
        return isConnected;
    }
}
