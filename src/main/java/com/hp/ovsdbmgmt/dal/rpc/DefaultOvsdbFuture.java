package com.hp.ovsdbmgmt.dal.rpc;

/**
 * Represents an ovsdb asyncronous response that can be used to check its completeness
 *
 */
public class DefaultOvsdbFuture implements OvsdbFuture {
    /**
     * Upper bound on one await; 60000 ms is one minute.
     */
    public static final int TIMEOUT_IN_MS= 60000;

    private String methodName;
    private Object argument;
    private String id;
    private Object response;
    /**
     * True only while a thread is waiting in await, so signalAll skips notifyAll when nobody
     * waits.
     */
    private boolean state=false;
    

    /**
     * @param methodName
     * @param argument
     * @param id
     */
    public DefaultOvsdbFuture(String methodName, Object argument, String id) {
        this.methodName = methodName;
        this.argument = argument;
        this.id = id;
    }

    @Override
    public String method() {
        return methodName;
    }

    @Override
    public Object argument() {
        return argument;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public Object reply() {
        return response;
    }

    /**
     * Returns at once when the reply is set, else after a notify or after the timeout, whichever
     * comes first; a null reply afterwards means no answer arrived in time.
     */
    @Override
    public OvsdbFuture await() throws InterruptedException {
        synchronized(this){
            state=true;
            try{
                if(response == null){
                    wait(TIMEOUT_IN_MS);
                }
            }finally{
                state=false;
            }
        }
        return this;
    }

    @Override
    public void signalAll() {
       synchronized(this){
           // A reply that arrives before await sets state is not signalled; await then finds it
           // set and does not wait.
           if(state){
               notifyAll();
           }
       }
    }

    /**
     * @param response the response to set
     */
    @Override
    public void setReply(Object response) {
        this.response = response;
    }

}
