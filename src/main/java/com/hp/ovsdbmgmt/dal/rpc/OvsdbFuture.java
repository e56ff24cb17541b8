package com.hp.ovsdbmgmt.dal.rpc;

/**
 * Defines an ovsdb Future operation and observe its completeness
 *
 */
public interface OvsdbFuture {
    /**
     * Returns the method name.
     *
     * @return The ovsdb rpc request method.
     */
    String method();

    /**
     * Returns the method parameters
     *
     * @return
     */
    Object argument();

    /**
     * Returns the method id
     *
     * @return id
     */
    String id();

    /**
     * Returns the ovsdb reply.
     *
     * @return reply
     */
    Object reply();

    /**
     * Blocks until signalled or timed out; the caller checks reply() for null.
     */
    OvsdbFuture await() throws InterruptedException;

    /**
     * Wakes a thread blocked in await.
     */
    void signalAll();

    /**
     * Must be called before signalAll so the woken thread sees the reply.
     */
    void setReply(Object response);

}
