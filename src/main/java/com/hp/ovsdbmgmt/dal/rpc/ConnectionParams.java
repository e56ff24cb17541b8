package com.hp.ovsdbmgmt.dal.rpc;

import com.hp.api.security.SecurityContext;
import com.hp.util.ip.IpAddress;

/**
 * Defines the connection parameters
 *
 */
public class ConnectionParams {

         /**
          * Mutable holder of a Builder; each ConnectionParams it builds keeps its own copy.
          */
         private static class Data {
              private ConnectionType type;
              private IpAddress ipAddr;
              private int port;
              private SecurityContext secCtx;

              public Data() {}

              /**
               * Copies the fields one by one, so a Builder made from existing params does not
               * change the original.
               */
              public Data(Data data) {
                  type = data.type;
                  ipAddr = data.ipAddr;
                  port = data.port;
                  secCtx = data.secCtx;
              }
          }

         private Data data;

         /**
         * A builder for the {@code ConnectionParams} object
         */
         public static class Builder {

              /**
               * build() hands a copy of this Data to the new ConnectionParams, so setters called
               * after build() leave the params already built unchanged.
               */
              private Data d;

              public Builder() { d = new Data(); }

              public Builder(ConnectionParams params) {
                  d = new Data(params.data);
              }

              /**
              * @return the built ConnectionParams object
              */
              public ConnectionParams build() { return new ConnectionParams(new Data(d)); }

              public Builder type(ConnectionType type) {
                  d.type = type;
                  return this;
              }

              public Builder ipAddress(IpAddress ipAddr) {
                  d.ipAddr = ipAddr;
                  return this;
              }

              /**
               * The port is not range-checked; 0 stays the value if never set.
               */
              public Builder port(int port) {
                  d.port = port;
                  return this;
              }

              public Builder securityContext(SecurityContext secCtx) {
                  d.secCtx = secCtx;
                  return this;
              }
         }

         /**
          * Stores the given Data without copying it.
          */
         public ConnectionParams(Data data) {
              this.data = data;
         }

         public ConnectionType type() {
              return data.type;
         }

         public IpAddress ipAddress() {
              return data.ipAddr;
         }

         public int port() {
              return data.port;
         }

         public SecurityContext securityContext() {
              return data.secCtx;
         }

   }
