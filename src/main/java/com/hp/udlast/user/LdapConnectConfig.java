/*
 * Holds directory connection settings in a private Data object that only Builder fills. A config
 * exposes them through the ConnectionDetails accessors, and nothing in the class changes them
 * afterward. Builder keeps its own Data, and Builder(config) starts from a copy of an existing
 * config's Data. Edits made through a builder therefore never reach an existing config.
 */
package com.hp.udlast.user;

import com.hp.util.ip.IpAddress;
import com.hp.util.ip.PortNumber;

public class LdapConnectConfig implements ConnectionDetails {

	private Data data;

	/**
	 * ADUserDaoFactory.init maps each constant, not its int value, to a JNDI authentication
	 * setting.
	 */
	public static enum AuthType {

		Simple(1), MD5(2), EXTERNAL(3), GSSSPNGEO(4), GSSAPI(5);

		private final int value;

		private AuthType(int newValue) {
			value = newValue;
		}

		public int getValue() {
			return value;
		}

	}

	private LdapConnectConfig(Data data) {
		super();
		this.data = data;

	}

	/**
	 * Fields not set through Builder keep their defaults: both intervals 0 and user-IP sync false.
	 */
	private static class Data {

		private String usrName;

		private String usrPasswd;

		/**
		 * Defaults are port 389, Simple authentication, the Active Directory data source and no SSL.
		 */
		private PortNumber ldapPortNumber = PortNumber.valueOf(389);

		/**
		 * ADUserDaoFactory uses this for the bind principal and to derive the search base.
		 */
		private String domainName;

		/**
		 * Has no default and must be set before ADUserDaoFactory.init, which calls toString on it.
		 */
		private IpAddress serverAddress;

		private AuthType authtype = AuthType.Simple;

		/**
		 * Builder has no setter for this, so every built config reports AD_DATA_SOURCE and
		 * UserDaoFactory picks the AD factory.
		 */
		private int dataSourceType = UserDaoFactory.AD_DATA_SOURCE;

		private boolean isSSLSupported = false;
		
		private int userCacheRefreshInterval;
		
		private int sessionMonitorInterval;
		
		private boolean isUserIPSync;
		

		private Data() {
		}

		/**
		 * Copies field by field; the PortNumber and IpAddress references are shared, not
		 * duplicated.
		 */
		private Data(Data d) {

			this.usrName = d.usrName;
			this.usrPasswd = d.usrPasswd;
			this.ldapPortNumber = d.ldapPortNumber;
			this.domainName = d.domainName;
			this.serverAddress = d.serverAddress;
			this.authtype = d.authtype;
			this.dataSourceType = d.dataSourceType;
			this.isSSLSupported = d.isSSLSupported;
			this.userCacheRefreshInterval = d.userCacheRefreshInterval;
			this.sessionMonitorInterval = d.sessionMonitorInterval;
			this.isUserIPSync = d.isUserIPSync;
		}

	}

	/**
	 * build() wraps a copy of the builder's Data, so using the builder after build() leaves
	 * configs it has already built unchanged.
	 */
	public static class Builder {

		private Data d;

		public Builder() {
			d = new Data();
		}

		/**
		 * Starts from a copy of config's settings, so setter calls here leave config unchanged.
		 */
		public Builder(LdapConnectConfig config) {
			d = new Data(config.data);

		}

		public ConnectionDetails build() {
			return new LdapConnectConfig(new Data(d));
		}

		public Builder serverAddress(IpAddress ip) {
			d.serverAddress = ip;
			return this;
		}

		public Builder sslSupported(boolean flag) {
			d.isSSLSupported = flag;
			return this;
		}

		public Builder port(PortNumber p) {
			d.ldapPortNumber = p;
			return this;
		}

		public Builder authType(AuthType t) {
			d.authtype = t;
			return this;
		}

		public Builder user(String username) {
			d.usrName = username;
			return this;
		}

		public Builder password(String password) {
			d.usrPasswd = password;
			return this;
		}

		public Builder domain(String domain) {
			d.domainName = domain;
			return this;
		}
		
		/**
		 * No unit or range is checked here; the value is stored as given.
		 */
		public Builder userCacheRefreshInterval(int userCacheRefreshInterval) {
			d.userCacheRefreshInterval = userCacheRefreshInterval;
			return this;
		}
		
		public Builder sessionMonitorInterval(int sessionMonitorInterval) {
			d.sessionMonitorInterval = sessionMonitorInterval;
			return this;
		}
		
		public Builder setUserIPSync(boolean isUserIPSync) {
			d.isUserIPSync = isUserIPSync;
			return this;
		}

	}

	private LdapConnectConfig() {
		super();

	}

	@Override
	public String toString() {
		// The password is masked. It throws when the port is null.
		return "LdapConnectConfig [usrName=" + data.usrName + ", usrPasswd=****"
				+ ", ldapPortNumer=" + data.ldapPortNumber.toInt()
				+ ", domainName=" + data.domainName + ", serverAddress="
				+ data.serverAddress + ", DataSourceType="
				+ data.dataSourceType + "," + "userCacheRefreshIntervalPeriod=" +
				data.userCacheRefreshInterval+",sessionMonitorInterval="+data.sessionMonitorInterval+","+
				"userIPSyncRequired ="+ data.isUserIPSync+"]";
	}

	@Override
	public String userName() {
		return data.usrName;
	}

	@Override
	public String password() {

		// Returns the plain password; only toString masks it.
		return data.usrPasswd;
	}

	@Override
	public PortNumber portNumber() {
		return data.ldapPortNumber;
	}

	@Override
	public String domainName() {
		return data.domainName;
	}

	@Override
	public int dataSourceType() {
		return data.dataSourceType;
	}

	@Override
	public IpAddress serverAddress() {
		return data.serverAddress;
	}

	@Override
	public AuthType authType() {
		return data.authtype;
	}

	@Override
	public boolean sslSupported() {
		return data.isSSLSupported;
	}

	@Override
	public int userCacheRefreshInterval() {
		return data.userCacheRefreshInterval;
	}


	@Override
	public int sessionMonitorInterval() {
		return data.sessionMonitorInterval;
	}

	@Override
	public boolean isUserIpSync() {
		return data.isUserIPSync;
	}

}
