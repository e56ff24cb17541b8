/*
 * Read-only view of the settings needed to reach a user directory: credentials, server address,
 * port, domain, authentication type, SSL flag, data source type, intervals and user-IP sync.
 */
package com.hp.udlast.user;

import com.hp.util.ip.IpAddress;
import com.hp.util.ip.PortNumber;

public interface ConnectionDetails {
	
		public String userName() ;
		
		public String password();

		public PortNumber portNumber() ;

		public String domainName();
		
		public int dataSourceType() ;

		public IpAddress serverAddress();

		public LdapConnectConfig.AuthType authType() ;
		
		public boolean sslSupported() ;
		
		public int userCacheRefreshInterval();
		
		public int sessionMonitorInterval();
		
		public boolean isUserIpSync();
		
}
