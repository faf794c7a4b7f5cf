package com.lanronia.dbconnection;

/**
 * Stand-in for the product's ServerIdentifier, which can't be had: the stored settings of one
 * data source.
 */
public class ServerIdentifier {

	private final String alias;
	private final EnumServerType serverType;
	private final String hostName;
	private final int port;
	private final ConnectionDef connectionDef;
	private String userName = null;
	private String password = null;
	private ConnectionDef.EnumLogonMode logonMode = ConnectionDef.EnumLogonMode.NORMAL;
	private boolean autoConnect = false;
	private int trustedConnection = 0;

	/**
	 * @param connectionDef the connection definition, or <code>null</code> when the data source has none
	 */
	public ServerIdentifier(String alias, EnumServerType serverType, String hostName, int port, ConnectionDef connectionDef) {
		this.alias = alias;
		this.serverType = serverType;
		this.hostName = hostName;
		this.port = port;
		this.connectionDef = connectionDef;
	}

	/**
	 * @return the key that tells this data source from every other one
	 */
	public String getUniqueIdentifier() {
		return serverType + "://" + hostName + ":" + port + "/" + alias; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public String getAlias() {
		return alias;
	}

	public EnumServerType getServerType() {
		return serverType;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPort() {
		return port;
	}

	public ConnectionDef getConnectionDef() {
		return connectionDef;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ConnectionDef.EnumLogonMode getLogonMode() {
		return logonMode;
	}

	public void setLogonMode(ConnectionDef.EnumLogonMode logonMode) {
		this.logonMode = logonMode;
	}

	public boolean getAutoConnect() {
		return autoConnect;
	}

	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

	/**
	 * @return 1 for a trusted connection, 0 otherwise
	 */
	public int getTrustedConnection() {
		return trustedConnection;
	}

	public void setTrustedConnection(int trustedConnection) {
		this.trustedConnection = trustedConnection;
	}
}
